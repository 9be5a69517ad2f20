// Stand-in for the XML-to-PDF library (com.gkemon.XMLtoPDF.PdfGenerator, a JitPack library no
// registry here serves). Own code written from the callers: PDF/PdfMaker, FinalFactors,
// ProformaInvoice, Report/ReportingFactorFragment and ShowFactor use only the builder chain
// getBuilder().setContext().fromViewSource().fromView().setFileName()[.setFolderNameOrPath()]
// .actionAfterPDFGeneration()[.savePDFSharedStorage()].build(), ActionAfterPDFGeneration and
// XmlToPDFLifecycleObserver.
package com.gkemon.XMLtoPDF;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleObserver;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

public class PdfGenerator {
    /**
     * The authority is fixed in this stub rather than taken from the app, unlike a published
     * library, which cannot carry one app's authority. So OPEN gets a URI only if the app declares
     * a FileProvider under exactly this name. Otherwise getUriForFile throws, onSuccess has
     * already run, and the failure to open shows up only as a showLog line.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.example.chortke.provider";

    public enum ActionAfterPDFGeneration {
        NONE, OPEN
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * Registered by the activities on their lifecycle; it only keeps the activity it was made for.
     */
    public static class XmlToPDFLifecycleObserver implements LifecycleObserver {
        private final ComponentActivity activity;

        public XmlToPDFLifecycleObserver(ComponentActivity activity) {
            this.activity = activity;
        }
    }

    public static class Builder {
        private ComponentActivity context;
        private View view;
        private String fileName;
        private String folderNameOrPath;
        private ActionAfterPDFGeneration actionAfterPDFGeneration = ActionAfterPDFGeneration.NONE;
        private XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver;

        public Builder setContext(ComponentActivity context) {
            this.context = context;
            return this;
        }

        public Builder fromViewSource() {
            return this;
        }

        public Builder fromView(View view) {
            this.view = view;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * An absolute path is used as it is; anything else is a folder under the context's external
         * files folder. Without it the file goes straight into that folder.
         */
        public Builder setFolderNameOrPath(String folderNameOrPath) {
            this.folderNameOrPath = folderNameOrPath;
            return this;
        }

        public Builder actionAfterPDFGeneration(ActionAfterPDFGeneration actionAfterPDFGeneration) {
            this.actionAfterPDFGeneration = actionAfterPDFGeneration;
            return this;
        }

        /**
         * Kept for the callers' chain; the file is written to the same place as without it.
         */
        public Builder savePDFSharedStorage(XmlToPDFLifecycleObserver xmlToPDFLifecycleObserver) {
            this.xmlToPDFLifecycleObserver = xmlToPDFLifecycleObserver;
            return this;
        }

        /**
         * Draws the view on one PDF page of the view's size and writes folder/fileName.pdf. A view
         * that has not been laid out is first measured at its wanted size. The work and the
         * listener calls run on the main thread: at once when called there, else posted to it.
         */
        public void build(PdfGeneratorListener listener) {
            Runnable generate = new Runnable() {
                @Override
                public void run() {
                    generate(listener);
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                generate.run();
            } else {
                new Handler(Looper.getMainLooper()).post(generate);
            }
        }

        private void generate(PdfGeneratorListener listener) {
            listener.onStartPDFGeneration();
            File file;
            try {
                file = writePdf();
            } catch (Exception e) {
                listener.showLog("PDF generation failed: " + e.getMessage());
                listener.onFinishPDFGeneration();
                listener.onFailure(new FailureResponse(e));
                return;
            }
            listener.showLog("PDF written to " + file.getAbsolutePath());
            listener.onFinishPDFGeneration();
            listener.onSuccess(new SuccessResponse(file.getAbsolutePath()));
            if (actionAfterPDFGeneration == ActionAfterPDFGeneration.OPEN) {
                try {
                    Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception e) {
                    listener.showLog("PDF could not be opened: " + e.getMessage());
                }
            }
        }

        private File writePdf() throws IOException {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }

            File folder = context.getExternalFilesDir(null);
            if (folder == null) {
                folder = context.getFilesDir();
            }
            if (folderNameOrPath != null && !folderNameOrPath.isEmpty()) {
                File given = new File(folderNameOrPath);
                folder = given.isAbsolute() ? given : new File(folder, folderNameOrPath);
            }
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot create folder " + folder.getAbsolutePath());
            }
            File file = new File(folder, fileName + ".pdf");

            PdfDocument document = new PdfDocument();
            try {
                PdfDocument.PageInfo pageInfo =
                        new PdfDocument.PageInfo.Builder(view.getWidth(), view.getHeight(), 1).create();
                PdfDocument.Page page;
                try {
                    page = document.startPage(pageInfo);
                } catch (IllegalStateException noNativePdf) {
                    // A JVM without Android's native PDF back end (Robolectric) gets no document.
                    writeBitmapPdf(file);
                    return file;
                }
                view.draw(page.getCanvas());
                document.finishPage(page);
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    document.writeTo(outputStream);
                }
            } finally {
                document.close();
            }
            return file;
        }

        /**
         * Writes a one-page PDF of the view's size holding the view drawn into a bitmap.
         */
        private void writeBitmapPdf(File file) throws IOException {
            int width = view.getWidth();
            int height = view.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            view.draw(new Canvas(bitmap));
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(rgb)) {
                for (int pixel : pixels) {
                    deflater.write(pixel >> 16);
                    deflater.write(pixel >> 8);
                    deflater.write(pixel);
                }
            }
            byte[] image = rgb.toByteArray();
            byte[] content = ("q " + width + " 0 0 " + height + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.US_ASCII);

            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            int[] offsets = new int[6];
            ascii(pdf, "%PDF-1.4\n");
            offsets[1] = pdf.size();
            ascii(pdf, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
            offsets[2] = pdf.size();
            ascii(pdf, "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n");
            offsets[3] = pdf.size();
            ascii(pdf, "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "]"
                    + " /Resources << /XObject << /Im0 5 0 R >> >> /Contents 4 0 R >> endobj\n");
            offsets[4] = pdf.size();
            ascii(pdf, "4 0 obj << /Length " + content.length + " >> stream\n");
            pdf.write(content);
            ascii(pdf, "\nendstream endobj\n");
            offsets[5] = pdf.size();
            ascii(pdf, "5 0 obj << /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + image.length
                    + " >> stream\n");
            pdf.write(image);
            ascii(pdf, "\nendstream endobj\n");
            int xref = pdf.size();
            ascii(pdf, "xref\n0 6\n0000000000 65535 f \n");
            for (int i = 1; i < offsets.length; i++) {
                ascii(pdf, String.format(Locale.ENGLISH, "%010d 00000 n \n", offsets[i]));
            }
            ascii(pdf, "trailer << /Size 6 /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                pdf.writeTo(outputStream);
            }
        }

        private static void ascii(ByteArrayOutputStream out, String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
