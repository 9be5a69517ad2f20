/*
 * Displays a detail layout and can render a separate invoice layout into a one-page PDF. createPdf
 * inflates that layout detached from any window and forces it to the full page size with measure
 * and layout. It then draws it onto the PdfDocument page and writes factor.pdf into the app's
 * external files directory. The many size logs trace the view before and after measuring.
 * getBitmapFromView offers a bitmap rendering of a view.
 */
package com.example.chortke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.chortke.Error.ErrorHandeling;
import com.gkemon.XMLtoPDF.PdfGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowFactor extends AppCompatActivity {
    Button btnCreatePdf;
     LinearLayout linearTop, linearHeader, linearred, linearcenter;
     View currentView;
    PdfGenerator.XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;
    /**
     * Page size in PDF points (1/72 inch): 30 * 1000 = 30000 points, about 416.7 inches per side.
     */
    private  static final int PAGE_HEIGHT=30*1000;
    private  static final int PAGE_WIDTH=30*1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.dialog_detail_other);
        } catch (Exception e) {
            Log.d("test", e.getMessage());
        }

    }

    public void createPdf(){
        String iinflater = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater)getSystemService(iinflater);
        // Inflated with no parent and never attached, so until measure and layout run below, every
        // width and height logged here is 0.
        currentView= inflater.inflate(R.layout.activity_show_factor,null);
        linearTop = currentView.findViewById(R.id.linearTop);
        linearHeader = currentView.findViewById(R.id.linearHeader);
        linearred = currentView.findViewById(R.id.linearred);
        linearcenter = currentView.findViewById(R.id.linearcenter);

        Log.d("test","currentView.getWidth():" +currentView.getWidth() + " currentView.getHeight():" + currentView.getHeight());
        Log.d("test","currentView.getMeasuredWidth():" +currentView.getMeasuredWidth() + " currentView.getMeasuredHeight():" + currentView.getMeasuredHeight());
        Log.d("test","linearTop.getWidth():" +linearTop.getWidth() + " linearTop.getHeight():" + linearTop.getHeight());
        Log.d("test","linearTop.getMeasuredWidth():" +linearTop.getMeasuredWidth() + " linearTop.getMeasuredHeight():" + linearTop.getMeasuredHeight());
        Log.d("test"," linearHeader.getHeight():" +linearHeader.getHeight() +" linearHeader.getWidth():" + linearHeader.getWidth());
        Log.d("test"," linearred.getHeight():" +linearred.getHeight() +" linearred.getWidth():" + linearred.getWidth());
        Log.d("test"," linearred.getMeasuredHeight():" +linearred.getMeasuredHeight() +" linearred.getMeasuredWidth():" + linearred.getMeasuredWidth());
        Log.d("test"," linearcenter.getMeasuredHeight():" +linearcenter.getMeasuredHeight() +" linearcenter.getMeasuredWidth():" + linearcenter.getMeasuredWidth());
        Log.d("test"," linearcenter.getHeight():" +linearcenter.getHeight() +" linearcenter.getWidth():" + linearcenter.getWidth());

        try {
            // PdfDocument exists from API 19; on older devices nothing is drawn or written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                PdfDocument pdfDocument = new PdfDocument();
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH,PAGE_HEIGHT,1).create();
                PdfDocument.Page page = pdfDocument.startPage(pageInfo);
                 Canvas canvas = page.getCanvas();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                // The metrics only feed the log: from API 30 they come from the activity's
                // getDisplay, and below that from the WindowManager's default display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    getDisplay().getRealMetrics(displayMetrics);
                }
                else{
                    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                }


                Log.d("test","displayMetrics.widthPixel:" +displayMetrics.widthPixels +" displayMetrics.heightPixels:" + displayMetrics.heightPixels);
                Log.d("test","page.getCanvas().getWidth():" +page.getCanvas().getWidth() +" page.getCanvas().getHeight():" + page.getCanvas().getHeight());


                 // EXACTLY specs force the root to the canvas size; the mode sits in the top bits,
                 // so a 30000 size is logged as 1073741824 + 30000 = 1073771824.
                 int measureWidth = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(),View.MeasureSpec.EXACTLY);

                 int measuredHeight = View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(),View.MeasureSpec.EXACTLY);

         currentView.measure(measureWidth,measuredHeight);
                Log.d("test","measureWidth:" +measureWidth +" measuredHeight:" + measuredHeight);

                Log.d("test","currentView.getWidth():" +currentView.getWidth() + " currentView.getHeight():" + currentView.getHeight());
                Log.d("test","currentView getMeasuredWidth:" +currentView.getMeasuredWidth() + " currentView getMeasuredHeight:" + currentView.getMeasuredHeight());


               // Gives the detached view real bounds; without them draw would render at width and
               // height 0.
               currentView.layout(0,0,page.getCanvas().getWidth(),page.getCanvas().getHeight());


                Log.d("test","currentView.getWidth():" +currentView.getWidth() + " currentView.getHeight():" + currentView.getHeight());
                Log.d("test","currentView getMeasuredWidth:" +currentView.getMeasuredWidth() + " currentView getMeasuredHeight:" + currentView.getMeasuredHeight());


                Log.d("test"," canvas.getWidth():" + canvas.getWidth()  + " canvas.getHeight():" + canvas.getHeight());


                // Both ratios are only logged; for example, a view measured 30000 wide on a
                // 30000-wide canvas gives an xRatio of 1.0.
                float xRatio = canvas.getWidth() / (float)currentView.getMeasuredWidth();
                float yRatio = canvas.getHeight() / (float)currentView.getMeasuredHeight();
                Log.d("test"," xRatio:" + xRatio + "yRatio:" + yRatio);
                Log.d("test"," canvas.getWidth():" + canvas.getWidth()  + " canvas.getHeight():" + canvas.getHeight());

                // Draws the whole view tree at its current bounds; finishPage must come before
                // writeTo.
                currentView.draw(canvas);
                pdfDocument.finishPage(page);
                // Any earlier factor.pdf in this directory is overwritten, and this app-specific
                // directory needs no storage permission.
                File filePath = new File(getExternalFilesDir(null),"factor.pdf");

                try {
                    // try-with-resources closes the stream even when writeTo fails; the
                    // IOException is printed, and the document is still closed below.
                    try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                        pdfDocument.writeTo(outputStream);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pdfDocument.close();

            }

        }catch (Exception e){
            ErrorHandeling.writeError(e.getMessage(),this.getClass().getSimpleName(),"createPdf");
        }


    }

    /**
     * Takes height before width but calls createBitmap as (w, h); h 100 and w 200 give a
     * 200-by-100 bitmap at 4 bytes per pixel, 80000 bytes. The background is drawn first, or white
     * when the view has none, then the view itself.
     */
    private Bitmap getBitmapFromView(View view, int h, int w) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        view.draw(c);
        return bitmap;
    }

}
