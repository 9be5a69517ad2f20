/*
 * Applies one message to the screen. A constructor stores the text, an update kind and, in the
 * Activity overload, the target activity; run() later checks the kind and hands the text to the
 * matching method. Wizard kinds cast the stored activity to ActivityWizard and the rest cast it to
 * MainActivity. Some branches parse the text first (date and time, subtitle fields, shop name) or
 * refresh the stored rows. Each branch catches and logs its own failure through ErrorHandeling,
 * with a tag naming the branch, so a bad message is recorded and does not escape run(). Nothing is
 * applied until run() is called.
 */
package com.example.chortke;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.Model.RowTitleModel;
import com.example.chortke.Wizard.ActivityWizard;

public class UpdateUIThread implements Runnable {

    /**
     * Raw text of the update. run() reads it, and the uotText2 branch overwrites it with the text
     * left after the prefix is removed.
     */
    private String msg;
    /**
     * Selects which branch of run() applies; it is set only through SetGuiThread.
     */
    private UpdateObjectType updateObject;
    /**
     * Screen that run() casts and updates; only the Activity constructor assigns it, so the other
     * two constructors leave it null.
     */
    private Activity activityInstance;

    /**
     * Stores nothing, so msg and updateObject keep their defaults until SetGuiThread is called.
     */
    public UpdateUIThread(Context activity) {
    }

    /**
     * Takes a fragment but records only the text and the kind.
     */
    public UpdateUIThread(Fragment activity, String str, UpdateObjectType updateObjectType) {

        try {
            SetGuiThread(str, updateObjectType);
        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "UpdateUIThread");
        }
    }

    /**
     * Only this overload keeps the activity, which every branch that casts activityInstance
     * depends on.
     */
    public UpdateUIThread(Activity activity, String str, UpdateObjectType updateObjectType) {
        try {
            activityInstance = activity;
            SetGuiThread(str, updateObjectType);
        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "UpdateUIThread");
        }
    }


    /**
     * Public, so the same runnable can get a new text and kind before it is run again; it replaces
     * both values together.
     */
    public void SetGuiThread(String str, UpdateObjectType updateObjectType) {

        try {
            msg = str;
            updateObject = updateObjectType;
        } catch (Exception ex) {

            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "SetGuiThread");
        }
    }

    @Override
    public void run() {
        try {

            // Dongle connection text goes to the wizard's socket status. This branch and the next
            // do not return, but updateObject matches only one kind, so the later checks all fail.
            if (updateObject == UpdateObjectType.uotConnectioMessageDongel) {
                try {
                    ((ActivityWizard) activityInstance).setTextStatusTcpSocket(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run 1 dongel");
                }
            }
            // Dongle errors are only written to the error log; nothing on screen changes.
            if (updateObject == UpdateObjectType.uotErrorsDongel) {
                ErrorHandeling.writeError(msg, getClass().getSimpleName(), "run 2 dongel");
            }
            // Text received over TCP is shown on the wizard screen.
            if (updateObject == UpdateObjectType.uotWifi) {
                try {
                    ((ActivityWizard) activityInstance).setTextReciveFromTcp(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run 3 dongel");
                }
                return;
            }
            if (updateObject == UpdateObjectType.uotStatusSend) {
                try {
                    ((ActivityWizard) activityInstance).setTextStatusSend(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run 4 dongel");
                }
                return;
            }

            // Any text containing "Connected ::" is replaced by the fixed label "connected" with
            // the status icon on; any other text is shown as it is with the icon off.
            if (updateObject == UpdateObjectType.uotConnectioMessage) {

                try {
                    Log.d("test", "enter,msg :" + msg);
                    if (msg.contains("Connected ::")) {
                        ((MainActivity) activityInstance).setTextStatusServerPrice("connected");
                        ((MainActivity) activityInstance).setIconStatusServerPrice(true);
                    } else {
                        ((MainActivity) activityInstance).setIconStatusServerPrice(false);
                        ((MainActivity) activityInstance).setTextStatusServerPrice(msg);
                    }
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run1");
                }
                return;

            }

            // Error and test messages reuse the server price status line and show the text
            // unchanged.
            if (updateObject == UpdateObjectType.uotErrors || updateObject == UpdateObjectType.uotTest) {
                try {
                    ((MainActivity) activityInstance).setTextStatusServerPrice(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run2");
                }
                return;
            }


            if (updateObject == UpdateObjectType.uotDateTime) {

                try {
                    // after the prefix the message holds yyyyMMddHHmmss
                    String dateTimePrefix = ((MainActivity) activityInstance).getString(R.string.ZarbahaDateTime);
                    // The prefix is cut by its length, not matched, so the message must start with
                    // it. The next 14 characters are read by fixed positions, and anything after
                    // them is ignored; e.g. a remainder of "12345678901234" gives date
                    // "1234/56/78" and time "90:12:34". A shorter remainder makes substring throw,
                    // which is logged as run3, and date and time stay unchanged.
                    int prefixLength = dateTimePrefix.length();
                    String currentTimeDate = msg.substring(prefixLength);
                    Log.d("test", "currentTimeDate:" + currentTimeDate);
                    String year = currentTimeDate.substring(0, 4);

                    String date_persian = year + "/";

                    String month = currentTimeDate.substring(4, 6);

                    date_persian = date_persian + month + "/";
                    String day = currentTimeDate.substring(6, 8);
                    date_persian = date_persian + day;
                    String hour = currentTimeDate.substring(8, 10) + ":";
                    String time = hour;
                    String min = currentTimeDate.substring(10, 12) + ":";
                    time = time + min;
                    String sec = currentTimeDate.substring(12, 14);
                    time = time + sec;

                    ((MainActivity) activityInstance).setDate(date_persian);
                    ((MainActivity) activityInstance).setTime(time);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run3");
                }
                return;
            }

            // Price text is passed whole to MainActivity for parsing.
            if (updateObject == UpdateObjectType.uotPrice) {
                try {
                    ((MainActivity) activityInstance).prerequisitesThreePrice(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run4");
                }
                return;
            }

            if (updateObject == UpdateObjectType.uotText) {

                return;
            }
            // Every occurrence of the ZarbahaText2 string is removed, then the rest is split on
            // "#" into text, an expiry field and an id field, each of the last two read after its
            // first ":". E.g. "Hi#exp:X#id:7" yields text "Hi", expiry "X" and id "7", and
            // anything after a second ":" in a field is dropped. Fewer than three "#" parts, or a
            // field without ":", throws; that is logged as run6 and no subtitle is set.
            if (updateObject == UpdateObjectType.uotText2) {
                try {
                    Log.d("test", "zirnevis :" + msg);
                    String text = ((MainActivity) activityInstance).getString(R.string.ZarbahaText2);
                    msg = msg.replace(text, "");
                    Log.d("test", "zirnevis :" + msg);
                    String part = "#";
                    String[] array_msg = msg.split(part);
                    String matn_zirnevis = array_msg[0];
                    Log.d("test", "matn_zirnevis :" + matn_zirnevis);
                    String[] array_date = array_msg[1].split(":");
                    String date_exp = array_date[1];
                    Log.d("test", "date_exp :" + date_exp);
                    String[] array_id = array_msg[2].split(":");
                    String id = array_id[1];
                    Log.d("test", "id :" + id);
                    ((MainActivity) activityInstance).setSubtitle(matn_zirnevis, date_exp,
                            id);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run6");
                }
                return;
            }

            // Deletion passes the raw text; unlike uotText2, nothing is stripped here.
            if (updateObject == UpdateObjectType.uotText2Delete) {
                try {
                    ((MainActivity) activityInstance).deleteSubtitle(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run7");
                }
                return;
            }

            if (updateObject == UpdateObjectType.uotMessage) {

                return;
            }

            // Upgrade text goes unparsed to receiveUpgrade.
            if (updateObject == UpdateObjectType.uotUpgrade) {
                try {
                    ((MainActivity) activityInstance).receiveUpgrade(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run9");
                }
                return;
            }

            // The row title table is emptied first so rows from an earlier message do not remain.
            // Then extractRows1 parses the text with the application context and the activity, and
            // createTab runs only after it returns. If extraction throws, the table stays empty
            // and createTab is skipped.
            if (updateObject == UpdateObjectType.uotRowsContent) {
                try {
                    Log.d("test", "enter updateuithread row content");
                    DbManager.rowTitleTable.deleteAllRows();
                    RowTitleModel rowTitleModel = new RowTitleModel();
                    rowTitleModel.extractRows1(msg, activityInstance.getApplicationContext(), activityInstance);
                    ((MainActivity) activityInstance).createTab();
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run10");
                }
                return;
            }

            if (updateObject == UpdateObjectType.uotArchive) {
                return;
            }

            // Settings text is passed unchanged to insertDataDefaultSettingToDb.
            if (updateObject == UpdateObjectType.uotSetting) {
                try {
                    ((MainActivity) activityInstance).insertDataDefaultSettingToDb(msg);

                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run12");
                }
                return;
            }

            // Options text is logged under the tag "option" before MainActivity receives it.
            if (updateObject == UpdateObjectType.uotOption) {
                try {
                    Log.d("option", msg);
                    ((MainActivity) activityInstance).receiveOptions(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run13");
                }
                return;
            }
            if (updateObject == UpdateObjectType.uotGetError) {
                return;
            }

            // Every occurrence of the ZarbahaShopName string is removed, then the one character
            // that follows is cut; e.g. a remainder of ":Shop" yields "Shop". An empty remainder
            // makes substring throw, which is logged as run15. This branch and the next have no
            // return, which has no effect because only one kind matches.
            if (updateObject == UpdateObjectType.uotShopeName) {
                try {
                    String ShopeName = ((MainActivity) activityInstance).getResources().getString(R.string.ZarbahaShopName);
                    String name = msg.replace(ShopeName, "");
                    name = name.substring(1);
                    Log.d("test", "name : " + name);
                    ((MainActivity) activityInstance).setShopName(name);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run15");
                }


            }

            // uotKalaTypes text is passed unchanged to insertKalaTypes.
            if (updateObject == UpdateObjectType.uotKalaTypes) {
                try {
                    Log.d("test", "enter updateuithread uotKalaTypes");
                    ((MainActivity) activityInstance).insertKalaTypes(msg);
                } catch (Exception ex) {
                    ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run UotKalaTypes");
                }
            }


        } catch (Exception ex) {
            // Catches what the branch handlers do not.
            ErrorHandeling.writeError(ex.getMessage(), getClass().getSimpleName(), "run16");
        }
    }

    /**
     * Update kinds that run() compares by identity. uotConnectioMessageDongel, uotWifi and
     * uotStatusSend target ActivityWizard, uotErrorsDongel only logs, and the other handled kinds
     * target MainActivity.
     */
    enum UpdateObjectType {
        uotTest,
        uotPrice,
        uotDateTime,
        uotText,
        uotErrors,
        uotConnectioMessage,
        uotMessage,
        uotImage,
        uotUpgrade,
        uotRowsContent,
        uotText2,
        uotArchive,
        uotSetting,
        uotOption,
        uotText2Delete,
        uotGetError,
        uotWifi,
        uotStatusSend,
        uotShopeName,
        uotConnectioMessageDongel,
        uotErrorsDongel,
        uotKalaTypes
    }
}
