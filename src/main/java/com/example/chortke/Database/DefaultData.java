/*
 * Seeds and upgrades the app's SQLite data: it writes default rows into the settings, options,
 * tab, scale, coin-info and invoice-format tables, and adds columns that older table layouts lack.
 * Nearly every step checks first and writes after. It queries for a row or column and writes only
 * when the check says it is missing, so the public methods can run on every start without
 * overwriting rows already present. All table access goes through static table objects on
 * DbManager, which must be ready before any method here runs. Each method wraps its steps in one
 * try block and reports the first exception through ErrorHandeling.writeError, so a failure stops
 * only the remaining steps of that method.
 */
package com.example.chortke.Database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.example.chortke.DongelInfo;
import com.example.chortke.Error.ErrorHandeling;
import com.example.chortke.R;
import com.example.chortke.Retrofit.RetrofitClient;

/**
 * Has no fields; every method works on static table objects held by DbManager, so any instance
 * behaves the same as any other.
 */
public class DefaultData {


    /**
     * Walks the settings table key by key and inserts each key with its default when the lookup
     * gives no cursor. It then seeds scale models, dongle keys, the taxpayer host and coin info,
     * and finally adds missing columns to the factor tables. Steps run in source order inside one
     * try block, so an exception in any step skips every later one until the next call, including
     * the column additions at the end.
     */
    public void insertDefaultData() {
        try {


            // The selector text goes straight to getRecordes, and a null cursor is the only result
            // that leads to an insert. A non-null cursor is closed at once because only its
            // presence matters. Example: when the lookup for NameWifi yields null, a row with
            // parameter NameWifi is written; when a later call's lookup returns a cursor, nothing
            // is written.
            Cursor cursor_name_wifi = DbManager.settingTable.getRecordes("parameter='NameWifi'", null);
            if (cursor_name_wifi != null) cursor_name_wifi.close();
            if (cursor_name_wifi == null) {
                // No value is put for this key, so the row takes whatever the value column holds
                // when it is left out of an insert.
                ContentValues cv = new ContentValues();
                cv.put("parameter", "NameWifi");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_pass_wifi = DbManager.settingTable.getRecordes("parameter='PassWifi'", null);
            if (cursor_pass_wifi != null) cursor_pass_wifi.close();
            if (cursor_pass_wifi == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "PassWifi");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_current_wifi = DbManager.settingTable.getRecordes("parameter='NameCurrentWifi'", null);
            if (cursor_current_wifi != null) cursor_current_wifi.close();
            if (cursor_current_wifi == null) {
                ContentValues cv = new ContentValues();

                cv.put("parameter", "NameCurrentWifi");
                DbManager.settingTable.insert(cv);

            }

            // Like the first three keys, IsConnectToInternet is inserted with no value at all.
            Cursor cursor_is_connect_to_internet = DbManager.settingTable.getRecordes("parameter='IsConnectToInternet'", null);
            if (cursor_is_connect_to_internet != null) cursor_is_connect_to_internet.close();
            if (cursor_is_connect_to_internet == null) {
                ContentValues cv = new ContentValues();

                cv.put("parameter", "IsConnectToInternet");
                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_host = DbManager.settingTable.getRecordes("parameter='HostDNS'", null);
            if (cursor_host != null) cursor_host.close();
            if (cursor_host == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "HostDNS");
                // Unlike the keys above it, HostDNS gets a non-empty default host string.
                cv.put("value", "http://ip.company.example");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_ip = DbManager.settingTable.getRecordes("parameter='IpAddrress'", null);
            if (cursor_ip != null) cursor_ip.close();
            if (cursor_ip == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "IpAddrress");
                // An empty string is stored here, which differs from the first four keys: they
                // leave the value column out of the insert entirely.
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_port = DbManager.settingTable.getRecordes("parameter='PortNumber'", null);
            if (cursor_port != null) cursor_port.close();
            if (cursor_port == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "PortNumber");
                // The port default is the text "1024", as every value this method writes is text,
                // so readers have to parse it to get a number.
                cv.put("value", "1024");

                DbManager.settingTable.insert(cv);

            }

            // These two keys go through insertWithNoDuplicate with a name and default taken from
            // SettingTable, instead of the inline lookup-and-insert used for most keys here.
            DbManager.settingTable.insertWithNoDuplicate(SettingTable.PING_WIFI, SettingTable.DEFAULT_PING_WIFI);
            DbManager.settingTable.insertWithNoDuplicate(SettingTable.PING_INTERNET, SettingTable.DEFAULT_PING_INTERNET);


            // The same SettingTable.DEFAULT_SUBTITLE constant serves as both the lookup name and
            // the inserted parameter, so the two stay matched if the constant changes. The default
            // value is a fixed Persian text line.
            Cursor cursor_subtitle = DbManager.settingTable.getRecordes("parameter='" + SettingTable.DEFAULT_SUBTITLE + "'", null);
            if (cursor_subtitle != null) cursor_subtitle.close();
            if (cursor_subtitle == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.DEFAULT_SUBTITLE);
                cv.put("value", "نمونه، تابلوهای اعلام قیمت طلا و سکه با امکان نمایش انواع قیمت، نمایش عکس، نگهداری و آرشیو قیمتهای گذشته");

                DbManager.settingTable.insert(cv);

            }
            // Profit defaults to "7" and Tax to "9". ChangeProfitAndTax writes these same two
            // strings, so both places need the same change to keep a fresh install and a reset in
            // agreement.
            Cursor cursor_profit = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            if (cursor_profit != null) cursor_profit.close();
            if (cursor_profit == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "Profit");
                cv.put("value", "7");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if (cursor_tax != null) cursor_tax.close();
            if (cursor_tax == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "Tax");
                cv.put("value", "9");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_shop_name = DbManager.settingTable.getRecordes("parameter='ShopName'", null);
            if (cursor_shop_name != null) cursor_shop_name.close();
            if (cursor_shop_name == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", "ShopName");
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            // The alarm setting starts as the text "off".
            Cursor cursor_alarm = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ALARM + "'", null);
            if (cursor_alarm != null) cursor_alarm.close();
            if (cursor_alarm == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.ALARM);
                cv.put("value", "off");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursor_type_scale = DbManager.settingTable.getRecordes("parameter='" + SettingTable.MODEL_SCALE + "'", null);
            if (cursor_type_scale != null) cursor_type_scale.close();
            if (cursor_type_scale == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.MODEL_SCALE);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }


            // Runs on every call of insertDefaultData, not only when some settings key was
            // missing, because it sits outside any existence check.
            addScaleModels();


            // WANT_DONGEL starts at "1".
            Cursor cursor_want_dongel = DbManager.settingTable.getRecordes("parameter='" + SettingTable.WANT_DONGEL + "'", null);
            if (cursor_want_dongel != null) cursor_want_dongel.close();
            if (cursor_want_dongel == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.WANT_DONGEL);
                cv.put("value", "1");

                DbManager.settingTable.insert(cv);

            }

            // The access-point and broadcast keys take their names and most defaults from
            // DongelInfo; the broadcast IP alone starts as an empty string.
            DbManager.settingTable.insertWithNoDuplicate(DongelInfo.IP_ACCESS_POINT, DongelInfo.DEFAULT_IP_ACCESS_POINT);
            DbManager.settingTable.insertWithNoDuplicate(DongelInfo.PORT_ACCESS_POINT, DongelInfo.DEFAULT_PORT_ACCESS_POINT);
            DbManager.settingTable.insertWithNoDuplicate(DongelInfo.BROADCAST_IP, "");
            DbManager.settingTable.insertWithNoDuplicate(DongelInfo.BROADCAST_PORT, DongelInfo.DEFAULT_BROADCAST_PORT);


            // The start and end counters both begin at "1" and LASTIDTAX at "1000". These are
            // seeds only, since an existing row is never overwritten by this method.
            Cursor cursor_start_shomareh_factor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.STARTSHOMAREHFACTOR + "'", null);
            if (cursor_start_shomareh_factor != null) cursor_start_shomareh_factor.close();
            if (cursor_start_shomareh_factor == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.STARTSHOMAREHFACTOR);
                cv.put("value", "1");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_end_shomareh_factor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ENDSHOMAREHFACTOR + "'", null);
            if (cursor_end_shomareh_factor != null) cursor_end_shomareh_factor.close();
            if (cursor_end_shomareh_factor == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.ENDSHOMAREHFACTOR);
                cv.put("value", "1");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursor_last_id_tax = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LASTIDTAX + "'", null);
            if (cursor_last_id_tax != null) cursor_last_id_tax.close();
            if (cursor_last_id_tax == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.LASTIDTAX);
                cv.put("value", "1000");


                DbManager.settingTable.insert(cv);


            }



            // Each key from here down to CURRENTINVOICEFORMAT follows the same pattern with a
            // SettingTable constant as the name. Most start as empty strings. The exceptions are
            // RECIVER at "1", HASPRIVATEKRY at "0", LANGUAGENUMBERS at "persian", CURRENCYUNIT at
            // "toman" and CURRENTINVOICEFORMAT at "1".
            Cursor cursorNodeFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.NODEFACTOR + "'", null);
            if (cursorNodeFactor != null) cursorNodeFactor.close();
            if (cursorNodeFactor == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.NODEFACTOR);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorTaxPayer = DbManager.settingTable.getRecordes("parameter='" + SettingTable.TAXPAYERS + "'", null);
            if (cursorTaxPayer != null) cursorTaxPayer.close();
            if (cursorTaxPayer == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.TAXPAYERS);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorPrint = DbManager.settingTable.getRecordes("parameter='" + SettingTable.PRINT + "'", null);
            if (cursorPrint != null) cursorPrint.close();
            if (cursorPrint == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.PRINT);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorTins = DbManager.settingTable.getRecordes("parameter='" + SettingTable.TINS + "'", null);
            if (cursorTins != null) cursorTins.close();
            if (cursorTins == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.TINS);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorMemoryId = DbManager.settingTable.getRecordes("parameter='" + SettingTable.MEMORYID + "'", null);
            if (cursorMemoryId != null) cursorMemoryId.close();
            if (cursorMemoryId == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.MEMORYID);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorToken = DbManager.settingTable.getRecordes("parameter='" + SettingTable.TOKEN + "'", null);
            if (cursorToken != null) cursorToken.close();
            if (cursorToken == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.TOKEN);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            // TOKEN and PRIVATEKEY start empty and are only inserted when absent, so values stored
            // later by other code survive repeated calls of this method.
            Cursor cursorPrivateKey = DbManager.settingTable.getRecordes("parameter='" + SettingTable.PRIVATEKEY + "'", null);
            if (cursorPrivateKey != null) cursorPrivateKey.close();
            if (cursorPrivateKey == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.PRIVATEKEY);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorReciver = DbManager.settingTable.getRecordes("parameter='" + SettingTable.RECIVER + "'", null);
            if (cursorReciver != null) cursorReciver.close();
            if (cursorReciver == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.RECIVER);
                cv.put("value", "1");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorHasPrivateKey = DbManager.settingTable.getRecordes("parameter='" + SettingTable.HASPRIVATEKRY + "'", null);
            if (cursorHasPrivateKey != null) cursorHasPrivateKey.close();
            if (cursorHasPrivateKey == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.HASPRIVATEKRY);
                cv.put("value", "0");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorLanguageNumbers = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LANGUAGENUMBERS + "'", null);
            if (cursorLanguageNumbers != null) cursorLanguageNumbers.close();
            if (cursorLanguageNumbers == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.LANGUAGENUMBERS);
                cv.put("value", "persian");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorCurrencyUnit = DbManager.settingTable.getRecordes("parameter='" + SettingTable.CURRENCYUNIT + "'", null);
            if (cursorCurrencyUnit != null) cursorCurrencyUnit.close();
            if (cursorCurrencyUnit == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.CURRENCYUNIT);
                cv.put("value", "toman");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorPhoneStore = DbManager.settingTable.getRecordes("parameter='" + SettingTable.PHONESTORE + "'", null);
            if (cursorPhoneStore != null) cursorPhoneStore.close();
            if (cursorPhoneStore == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.PHONESTORE);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorMobileStore = DbManager.settingTable.getRecordes("parameter='" + SettingTable.MOBILESTORE + "'", null);
            if (cursorMobileStore != null) cursorMobileStore.close();
            if (cursorMobileStore == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.MOBILESTORE);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorNameFamilySaler = DbManager.settingTable.getRecordes("parameter='" + SettingTable.NAMEFAMILYNAMESALER + "'", null);
            if (cursorNameFamilySaler != null) cursorNameFamilySaler.close();
            if (cursorNameFamilySaler == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.NAMEFAMILYNAMESALER);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorAddress = DbManager.settingTable.getRecordes("parameter='" + SettingTable.ADDRESSSTORE + "'", null);
            if (cursorAddress != null) cursorAddress.close();
            if (cursorAddress == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.ADDRESSSTORE);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorSubtitleFactor = DbManager.settingTable.getRecordes("parameter='" + SettingTable.SUBTITLEFACTOR + "'", null);
            if (cursorSubtitleFactor != null) cursorSubtitleFactor.close();
            if (cursorSubtitleFactor == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.SUBTITLEFACTOR);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }

            Cursor cursorLogo = DbManager.settingTable.getRecordes("parameter='" + SettingTable.LOGO + "'", null);
            if (cursorLogo != null) cursorLogo.close();
            if (cursorLogo == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.LOGO);
                cv.put("value", "");

                DbManager.settingTable.insert(cv);

            }
            Cursor cursorInvoiceFormat = DbManager.settingTable.getRecordes("parameter='" + SettingTable.CURRENTINVOICEFORMAT + "'", null);
            if (cursorInvoiceFormat != null) cursorInvoiceFormat.close();
            if (cursorInvoiceFormat == null) {
                ContentValues cv = new ContentValues();
                cv.put("parameter", SettingTable.CURRENTINVOICEFORMAT);
                cv.put("value", "1");

                DbManager.settingTable.insert(cv);

            }

            // The taxpayer host key and its default come from RetrofitClient rather than
            // SettingTable.
            DbManager.settingTable.insertWithNoDuplicate(RetrofitClient.HOST_TAXPAYER, RetrofitClient.DEFAULT_HOST_TAXPAYER);

            // The coin-info table is seeded as a whole. When the unfiltered query yields a null
            // cursor, addRowsInfoSeke inserts all seven rows; when it yields any cursor, none are
            // added, however many rows exist.
            Cursor cursorInfo = DbManager.infoSekeTable.getRecordes(null, null);
            if (cursorInfo != null) cursorInfo.close();
            if (cursorInfo == null) {
                addRowsInfoSeke();


            }


            // Each column check runs before its ALTER TABLE because SQLite rejects adding a column
            // that already exists. With the check, the alteration happens once and is skipped on
            // later calls. DEFAULT 0 gives rows already in the table the value 0 for the new
            // column.
            if (!DbManager.tempFactorItemsTable.existsColumnInTable(TempFactorItemsTable.NAMETABLE, TempFactorItemsTable.KARMOZD_FILED)) {
                //Add Column karmozd
                Log.d("test", "col not exists");
                DbManager.tempFactorItemsTable.alterTable("ALTER TABLE " + TempFactorItemsTable.NAMETABLE + " ADD COLUMN " + TempFactorItemsTable.KARMOZD_FILED + " INTEGER DEFAULT 0");
                Log.d("test", "col added");

            }


            // The same karmozd column is added to the factor items table under its own check, so
            // either table can be upgraded even if the other already has the column.
            if (!DbManager.factorItemsTable.existsColumnInTable(FactorItemsTable.NAMETABLE, FactorItemsTable.KARMOZD_FILED)) {
                //Add Column karmozd
                Log.d("test", "col not exists");
                DbManager.factorItemsTable.alterTable("ALTER TABLE " + FactorItemsTable.NAMETABLE + " ADD COLUMN " + FactorItemsTable.KARMOZD_FILED + " INTEGER DEFAULT 0");
                Log.d("test", "col added");
            }


            // CASH_FILED and CHEQUE_FILED are each added with default 0, so factor rows created
            // before the upgrade read zero for both.
            if (!DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.CASH_FILED)) {
                Log.d("test", "col not exists");
                DbManager.factorTable.alterTable("ALTER TABLE " + FactorTable.NAMETABLE + " ADD COLUMN " + FactorTable.CASH_FILED + " INTEGER DEFAULT 0");
                Log.d("test", "col added");
            }


            if (!DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.CHEQUE_FILED)) {
                Log.d("test", "col not exists");
                DbManager.factorTable.alterTable("ALTER TABLE " + FactorTable.NAMETABLE + " ADD COLUMN " + FactorTable.CHEQUE_FILED + " INTEGER DEFAULT 0");
                Log.d("test", "col added");
            }






        }catch (Exception e)
        {
            // Only the message, class name and method name are passed on, and the method then
            // returns normally, so callers get no signal that a step failed.
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"insertDefaultData" );
        }
    }

    /**
     * Seeds three option rows, NODEFACTOR, TAXPAYERS and PRINT, each with an empty enable field.
     * It uses the same null-cursor check as the settings keys, so existing option rows keep their
     * enable values.
     */
    public void insertDefaultDataToOptions() {
        try {
            // The name constant is spliced between single quotes in the selector, so the match
            // only works as written while these constants contain no quote character.
            Cursor cursorNodeFactor = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "='" + OptionsTable.NODEFACTOR + "'", null);
            if (cursorNodeFactor != null) cursorNodeFactor.close();
            if (cursorNodeFactor == null) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(OptionsTable.NAME_FILED, OptionsTable.NODEFACTOR);
                contentValues.put(OptionsTable.ENABLE_FILED, "");


                DbManager.optionsTable.insert(contentValues);

            }

            Cursor cursorTaxPayer = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "='" + OptionsTable.TAXPAYERS + "'", null);
            if (cursorTaxPayer != null) cursorTaxPayer.close();
            if (cursorTaxPayer == null) {
                ContentValues cv = new ContentValues();
                cv.put(OptionsTable.NAME_FILED, OptionsTable.TAXPAYERS);
                cv.put(OptionsTable.ENABLE_FILED, "");

                DbManager.optionsTable.insert(cv);

            }

            Cursor cursorPrint = DbManager.optionsTable.getRecordes(OptionsTable.NAME_FILED + "='" + OptionsTable.PRINT + "'", null);
            if (cursorPrint != null) cursorPrint.close();
            if (cursorPrint == null) {
                ContentValues cv = new ContentValues();
                cv.put(OptionsTable.NAME_FILED, OptionsTable.PRINT);
                cv.put(OptionsTable.ENABLE_FILED, "");

                DbManager.optionsTable.insert(cv);

            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "insertDefaultDataToOptions");
        }
    }

    /**
     * Seeds the tab table with four titles read from the activity's string resources. The stored
     * and matched text is therefore whatever those resources resolve to in the current
     * configuration. If that text differs between runs, for example after a language change, the
     * lookup is made with the new text and a row holding the old text does not satisfy it.
     */
    public void insertDefaultDataToTab(Activity activity) {

        try {
            // A null activity throws here. That exception is caught below, so none of the four
            // tabs is seeded.
            String seke = activity.getResources().getString(R.string.seke);
            // The resource text is placed between single quotes in the selector, so a title
            // containing a quote would break the lookup.
            Cursor cursor_seke = DbManager.tabTable.getRecordes(TabTable.TITLE_TAB_FILED + "='" + seke + "'", null);
            if (cursor_seke != null) cursor_seke.close();
            if (cursor_seke == null) {
                ContentValues cv = new ContentValues();
                cv.put(TabTable.TITLE_TAB_FILED, seke);
                DbManager.tabTable.insert(cv);

            }

            String pelak = activity.getResources().getString(R.string.pelak);
            Cursor cursor_pelak = DbManager.tabTable.getRecordes(TabTable.TITLE_TAB_FILED + "='" + pelak + "'", null);
            if (cursor_pelak != null) cursor_pelak.close();
            if (cursor_pelak == null) {
                ContentValues cv = new ContentValues();
                cv.put(TabTable.TITLE_TAB_FILED, pelak);
                DbManager.tabTable.insert(cv);

            }
            String other = activity.getResources().getString(R.string.other);
            Cursor cursor_other = DbManager.tabTable.getRecordes(TabTable.TITLE_TAB_FILED + "='" + other + "'", null);
            if (cursor_other != null) cursor_other.close();
            if (cursor_other == null) {
                ContentValues cv = new ContentValues();
                cv.put(TabTable.TITLE_TAB_FILED, other);
                DbManager.tabTable.insert(cv);

            }
            String abshode = activity.getResources().getString(R.string.abshode);
            Cursor cursor_abshode = DbManager.tabTable.getRecordes(TabTable.TITLE_TAB_FILED + "='" + abshode + "'", null);
            if (cursor_abshode != null) cursor_abshode.close();
            if (cursor_abshode == null) {
                ContentValues cv = new ContentValues();
                cv.put(TabTable.TITLE_TAB_FILED, abshode);
                DbManager.tabTable.insert(cv);

            }
        } catch (Exception e) {
            // An exception at any of the four tabs ends this method; tabs already inserted before
            // it stay in the table.
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "insertDefaultDataToTab");
        }


    }

    /**
     * Inserts twenty scale rows with indexScale running from 0 to 19 in listing order, each name
     * being a fixed label. No lookup is made before these inserts, unlike the settings steps, and
     * insertDefaultData calls this method on each of its runs.
     */
    private void addScaleModels() {
        try {
            ContentValues contentValues1 = new ContentValues();
            contentValues1.put("name", "AND_JP  DB9F1 , DB25M2");
            // indexScale is stored as an integer, not text. It is not derived from the order of
            // these blocks, so adding or moving a model means setting its index by hand.
            contentValues1.put("indexScale", 0);
            DbManager.scaleTable.insert(contentValues1);

            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("name", "AND_EK_600G/H  DB9F1");
            contentValues2.put("indexScale", 1);
            DbManager.scaleTable.insert(contentValues2);

            ContentValues contentValues3 = new ContentValues();
            contentValues3.put("name", "ES1000H  DB9M2");
            contentValues3.put("indexScale", 2);
            DbManager.scaleTable.insert(contentValues3);

            ContentValues contentValues4 = new ContentValues();
            contentValues4.put("name", "EK1200i-DIN5  DIN5_1");
            contentValues4.put("indexScale", 3);
            DbManager.scaleTable.insert(contentValues4);

            ContentValues contentValues5 = new ContentValues();
            contentValues5.put("name", "EK1200-DB9  DB9M1");
            contentValues5.put("indexScale", 4);
            DbManager.scaleTable.insert(contentValues5);


            ContentValues contentValues6 = new ContentValues();
            contentValues6.put("name", "GULF-JS600H-DB9  DB9F1");
            contentValues6.put("indexScale", 5);
            DbManager.scaleTable.insert(contentValues6);


            ContentValues contentValues7 = new ContentValues();
            contentValues7.put("name", "SHIMADZUUX4200H  DB25M1");
            contentValues7.put("indexScale", 6);
            DbManager.scaleTable.insert(contentValues7);

            ContentValues contentValues8 = new ContentValues();
            contentValues8.put("name", "DJ_V3000A-DB9  DB9M2");
            contentValues8.put("indexScale", 7);
            DbManager.scaleTable.insert(contentValues8);

            ContentValues contentValues9 = new ContentValues();
            contentValues9.put("name", "BDS_DJ-DB9  DB9M1");
            contentValues9.put("indexScale", 8);
            DbManager.scaleTable.insert(contentValues9);

            ContentValues contentValues10 = new ContentValues();
            contentValues10.put("name", "VIBRA_AJ-E  DIN5_2");
            contentValues10.put("indexScale", 9);
            DbManager.scaleTable.insert(contentValues10);

            ContentValues contentValues11 = new ContentValues();
            contentValues11.put("name", "Mttlr_JB-L-G/C  DB9M1");
            contentValues11.put("indexScale", 10);
            DbManager.scaleTable.insert(contentValues11);

            ContentValues contentValues12 = new ContentValues();
            contentValues12.put("name", "AND_1000A  DB9M1");
            contentValues12.put("indexScale", 11);
            DbManager.scaleTable.insert(contentValues12);

            ContentValues contentValues13 = new ContentValues();
            contentValues13.put("name", "AND_EK600i  DB9F2");
            contentValues13.put("indexScale", 12);
            DbManager.scaleTable.insert(contentValues13);

            ContentValues contentValues14 = new ContentValues();
            contentValues14.put("name", "EXCEL_BH600  DB9M1");
            contentValues14.put("indexScale", 13);
            DbManager.scaleTable.insert(contentValues14);

            ContentValues contentValues15 = new ContentValues();
            contentValues15.put("name", "AND_GF1000i  DIN5_1 , DB9M1");
            contentValues15.put("indexScale", 14);
            DbManager.scaleTable.insert(contentValues15);

            ContentValues contentValues16 = new ContentValues();
            contentValues16.put("name", "VIBRA_AB(R)   DB9F2");
            contentValues16.put("indexScale", 15);
            DbManager.scaleTable.insert(contentValues16);

            ContentValues contentValues17 = new ContentValues();
            contentValues17.put("name", "VIBRA_DJ   DIN5_2 , DB9M1");
            contentValues17.put("indexScale", 16);
            DbManager.scaleTable.insert(contentValues17);

            ContentValues contentValues18 = new ContentValues();
            contentValues18.put("name", "KERN_EWJ  DB9M2");
            contentValues18.put("indexScale", 17);
            DbManager.scaleTable.insert(contentValues18);

            ContentValues contentValues19 = new ContentValues();
            contentValues19.put("name", "AND_EL1500i  DIN5_3");
            contentValues19.put("indexScale", 18);
            DbManager.scaleTable.insert(contentValues19);

            ContentValues contentValues20 = new ContentValues();
            contentValues20.put("name", "WTC_600  DB9F2");
            contentValues20.put("indexScale", 19);
            DbManager.scaleTable.insert(contentValues20);


        }catch (Exception e)
        {
            // This method catches its own exceptions, so a failed insert ends the scale seeding
            // early but insertDefaultData carries on with the next setting.
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"addScaleModels" );
        }


    }

    /**
     * Writes seven coin rows with priorities 4 through 10, all at ayar 900, with weights stored as
     * text. The weights halve step by step: 8.133 to 4.066 to 2.033 to 1.016, each cut to three
     * decimal places. Priorities 9 and 10 repeat 4.066 and 2.033.
     */
    private void addRowsInfoSeke() {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(InfoSekeTable.PRORITY_FILED, "4");
            cv.put(InfoSekeTable.AYAR_FILED, "900");
            cv.put(InfoSekeTable.WEIGHT_FILED, "8.133");
            DbManager.infoSekeTable.insert(cv);


            ContentValues cv1 = new ContentValues();
            cv1.put(InfoSekeTable.PRORITY_FILED, "5");
            cv1.put(InfoSekeTable.AYAR_FILED, "900");
            cv1.put(InfoSekeTable.WEIGHT_FILED, "8.133");
            DbManager.infoSekeTable.insert(cv1);


            ContentValues cv2 = new ContentValues();
            cv2.put(InfoSekeTable.PRORITY_FILED, "6");
            cv2.put(InfoSekeTable.AYAR_FILED, "900");
            cv2.put(InfoSekeTable.WEIGHT_FILED, "4.066");
            DbManager.infoSekeTable.insert(cv2);


            ContentValues cv3 = new ContentValues();
            cv3.put(InfoSekeTable.PRORITY_FILED, "7");
            cv3.put(InfoSekeTable.AYAR_FILED, "900");
            cv3.put(InfoSekeTable.WEIGHT_FILED, "2.033");
            DbManager.infoSekeTable.insert(cv3);


            ContentValues cv4 = new ContentValues();
            cv4.put(InfoSekeTable.PRORITY_FILED, "8");
            cv4.put(InfoSekeTable.AYAR_FILED, "900");
            cv4.put(InfoSekeTable.WEIGHT_FILED, "1.016");
            DbManager.infoSekeTable.insert(cv4);

            ContentValues cv5 = new ContentValues();
            cv5.put(InfoSekeTable.PRORITY_FILED, "9");
            cv5.put(InfoSekeTable.AYAR_FILED, "900");
            cv5.put(InfoSekeTable.WEIGHT_FILED, "4.066");
            DbManager.infoSekeTable.insert(cv5);


            ContentValues cv6 = new ContentValues();
            cv6.put(InfoSekeTable.PRORITY_FILED, "10");
            cv6.put(InfoSekeTable.AYAR_FILED, "900");
            cv6.put(InfoSekeTable.WEIGHT_FILED, "2.033");
            DbManager.infoSekeTable.insert(cv6);
        }catch (Exception e)
        {
            // As with addScaleModels, a failure is logged here and insertDefaultData moves on to
            // its column checks.
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"addRowsInfoSeke" );
        }



    }

    /**
     * Resets Profit to "7" and Tax to "9" whenever the lookup returns a cursor. The cursor is
     * closed before the second check, but closing does not null the variable, so the update still
     * runs for a key that was found. A null cursor leaves that key untouched and inserts nothing.
     */
    public void ChangeProfitAndTax() {
        try {
            Cursor cursor_profit = DbManager.settingTable.getRecordes("parameter='Profit'", null);
            if (cursor_profit != null) cursor_profit.close();
            if (cursor_profit != null) {
                ContentValues cv = new ContentValues();
                cv.put("value", "7");

                // The update uses the same selector as the lookup, so every row whose parameter is
                // Profit receives the new value.
                DbManager.settingTable.update(cv, "parameter='Profit'");

            }

            Cursor cursor_tax = DbManager.settingTable.getRecordes("parameter='Tax'", null);
            if (cursor_tax != null) cursor_tax.close();
            if (cursor_tax != null) {
                ContentValues cv = new ContentValues();
                cv.put("value", "9");

                DbManager.settingTable.update(cv, "parameter='Tax'");

            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "ChangeProfitAndTax");
        }
    }

    /**
     * Adds REBATE_FILED, TABTYPE_FILED and PROFITREBATE_FILED to the temp factor items table where
     * missing. Only the rebate column gets a default (0); the other two have none, so rows already
     * in the table read NULL for them. The three checks are independent, so a table missing only
     * the later columns gets just those.
     */
    public void addColumnToTempFactorItem() {
        try {
            // existsColumnInTable is given the table name as well as the column, and it is the
            // same NAMETABLE the ALTER statement targets, so the check and the change refer to one
            // table.
            boolean existsRebate = DbManager.tempFactorItemsTable.existsColumnInTable(TempFactorItemsTable.NAMETABLE, TempFactorItemsTable.REBATE_FILED);
            if (!existsRebate) {
                String queryAddRebate = "alter table " + TempFactorItemsTable.NAMETABLE + " add column " + TempFactorItemsTable.REBATE_FILED + " INTEGER default 0";
                DbManager.tempFactorItemsTable.alterTable(queryAddRebate);

            }
            boolean existsTabType = DbManager.tempFactorItemsTable.existsColumnInTable(TempFactorItemsTable.NAMETABLE, TempFactorItemsTable.TABTYPE_FILED);
            if (!existsTabType) {
                String queryAddTabType = "alter table " + TempFactorItemsTable.NAMETABLE + " add column " + TempFactorItemsTable.TABTYPE_FILED + " INTEGER ";
                DbManager.tempFactorItemsTable.alterTable(queryAddTabType);
            }

            boolean existsProfitRebate = DbManager.tempFactorItemsTable.existsColumnInTable(TempFactorItemsTable.NAMETABLE, TempFactorItemsTable.PROFITREBATE_FILED);
            if (!existsProfitRebate) {
                String queryAddProfitRebate = "alter table " + TempFactorItemsTable.NAMETABLE + " add column " + TempFactorItemsTable.PROFITREBATE_FILED + " INTEGER ";
                DbManager.tempFactorItemsTable.alterTable(queryAddProfitRebate);
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "addColumnToTempFactorItem");
        }
    }

    /**
     * Applies the same three column additions, with the same defaults, to the factor items table.
     * Keep it in step with addColumnToTempFactorItem so both tables carry matching columns.
     */
    public void addColumnToFactorItem() {
        try {
            boolean existsRebate = DbManager.factorItemsTable.existsColumnInTable(FactorItemsTable.NAMETABLE, FactorItemsTable.REBATE_FILED);
            if (!existsRebate) {
                String queryAddRebate = "alter table " + FactorItemsTable.NAMETABLE + " add column " + FactorItemsTable.REBATE_FILED + " INTEGER default 0";
                DbManager.factorItemsTable.alterTable(queryAddRebate);

            }
            boolean existsTabType = DbManager.factorItemsTable.existsColumnInTable(FactorItemsTable.NAMETABLE, FactorItemsTable.TABTYPE_FILED);
            if (!existsTabType) {
                String queryAddTabType = "alter table " + FactorItemsTable.NAMETABLE + " add column " + FactorItemsTable.TABTYPE_FILED + " INTEGER ";
                DbManager.factorItemsTable.alterTable(queryAddTabType);
            }

            boolean existsProfitRebate = DbManager.factorItemsTable.existsColumnInTable(FactorItemsTable.NAMETABLE, FactorItemsTable.PROFITREBATE_FILED);
            if (!existsProfitRebate) {
                String queryAddProfitRebate = "alter table " + FactorItemsTable.NAMETABLE + " add column " + FactorItemsTable.PROFITREBATE_FILED + " INTEGER ";
                DbManager.factorItemsTable.alterTable(queryAddProfitRebate);
            }


        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "addColumnToFactorItem");
        }

    }

    /**
     * Adds each missing column to the factor table, one check-then-alter per column, in the order
     * listed. Most columns have no default, so rows already present read NULL for them. A failure
     * on any ALTER jumps to the catch, and the columns after it wait for the next call.
     */
    public void addColumnToFactor() {
        try {
            boolean existsDateAd = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DATE_AD_FILED);
            if (!existsDateAd) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DATE_AD_FILED + " TEXT ";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsUID = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.UID_FILED);
            if (!existsUID) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.UID_FILED + " TEXT ";
                DbManager.factorTable.alterTable(queryAdd);

            }
            boolean existsTaxId = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.TAXID_FILED);
            if (!existsTaxId) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.TAXID_FILED + " TEXT ";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsSend = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.IS_SEND_TAXPAYER_FILED);
            if (!existsSend) {
                // Default -1 gives rows that already exist the value -1 here rather than NULL,
                // unlike the other columns added by this method.
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.IS_SEND_TAXPAYER_FILED + " INTEGER default -1";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean statusTax = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.STATUS_TAXPAYER_FILED);
            if (!statusTax) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.STATUS_TAXPAYER_FILED + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsDescriptionTaxPayer = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DESCRIPTION_TAXPAYER_FILED);
            if (!existsDescriptionTaxPayer) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DESCRIPTION_TAXPAYER_FILED + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsSumTax = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.SUM_TAX_FILED);
            if (!existsSumTax) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.SUM_TAX_FILED + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsUIdCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.UID_CANCELLATION_FILED);
            if (!existsUIdCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.UID_CANCELLATION_FILED + " TEXT ";
                DbManager.factorTable.alterTable(queryAdd);
            }


            boolean existsTaxIdCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.TAXID_CANCELLATION_FILED);
            if (!existsTaxIdCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.TAXID_CANCELLATION_FILED + " TEXT ";
                DbManager.factorTable.alterTable(queryAdd);
            }


            boolean existsStatusCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.STATUS_CANCELLATION_FILED);
            if (!existsStatusCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.STATUS_CANCELLATION_FILED + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }


            // ID_Main_FILED and ID_CANCELLATION_FILED are plain INTEGER columns with no default.
            boolean IdMain = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.ID_Main_FILED);
            if (!IdMain) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.ID_Main_FILED + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }
            boolean existsIdCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.ID_CANCELLATION_FILED);
            if (!existsIdCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.ID_CANCELLATION_FILED + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsDateAndTimeSend = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DATE_TIME_SEND);
            if (!existsDateAndTimeSend) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DATE_TIME_SEND + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }


            boolean existsDateAndTimeCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DATE_TIME_CANCELLAION);
            if (!existsDateAndTimeCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DATE_TIME_CANCELLAION + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsDescriptionCancellation = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DESCRIPTION_CANCELLATION_FILED);
            if (!existsDescriptionCancellation) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DESCRIPTION_CANCELLATION_FILED + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }


            boolean existsDescriptionCancellationFiled = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.DESCRIPTION_CANCELLATION_FILED);
            if (!existsDescriptionCancellationFiled) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.DESCRIPTION_CANCELLATION_FILED + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsInternalNumber = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.INTERNAL_NUMBER);
            if (!existsInternalNumber) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.INTERNAL_NUMBER + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

            // CARD_READER, CARD_BY_CARD and MONEY are integer columns and REFERENCE_NUMBER is
            // text, all without a default.
            boolean existsCardReader = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.CARD_READER);
            if (!existsCardReader) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.CARD_READER + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsCardByCard = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.CARD_BY_CARD);
            if (!existsCardByCard) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.CARD_BY_CARD + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }
            boolean existsMoney = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.MONEY);
            if (!existsMoney) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.MONEY + " INTEGER";
                DbManager.factorTable.alterTable(queryAdd);

            }

            boolean existsReferenceNumber = DbManager.factorTable.existsColumnInTable(FactorTable.NAMETABLE, FactorTable.REFERENCE_NUMBER);
            if (!existsReferenceNumber) {
                String queryAdd = "alter table " + FactorTable.NAMETABLE + " add column " + FactorTable.REFERENCE_NUMBER + " TEXT";
                DbManager.factorTable.alterTable(queryAdd);

            }

        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "addColumnToFactor");
        }
    }

    /**
     * Seeds three invoice formats by their Persian display names, each inserted only when its name
     * lookup returns a null cursor. The names are literals here. Renaming one makes the next
     * lookup use the new name, which the row stored under the old name does not satisfy.
     */
    public void addRowsToInvoiceFormat() {
        try
        {
            String nameFormat1 = "قالب اول";
            Cursor cursor1 = DbManager.invoiceFormatTable.getRecordes("name='" + nameFormat1+"'",null);
            if (cursor1 != null) cursor1.close();
            if(cursor1==null)
            {
                ContentValues contentValues=new ContentValues();
                // Only the name column is set; every other column of the invoice-format row takes
                // its table default.
                contentValues.put("name",nameFormat1);
                DbManager.invoiceFormatTable.insert(contentValues);
            }


            String nameFormat2 = "قالب دوم";
            Cursor cursorFormat2 = DbManager.invoiceFormatTable.getRecordes("name='" + nameFormat2+"'",null);
            if (cursorFormat2 != null) cursorFormat2.close();
            if(cursorFormat2==null)
            {
                ContentValues contentValues=new ContentValues();
                contentValues.put("name",nameFormat2);
                DbManager.invoiceFormatTable.insert(contentValues);
            }

            String nameFormat3 = "قالب سوم";
            Cursor cursorFormat3 = DbManager.invoiceFormatTable.getRecordes("name='" + nameFormat3+"'",null);
            if (cursorFormat3 != null) cursorFormat3.close();
            if(cursorFormat3==null)
            {
                ContentValues contentValues=new ContentValues();
                contentValues.put("name",nameFormat3);
                DbManager.invoiceFormatTable.insert(contentValues);
            }
        }catch (Exception e)
        {
            // A failure on one format is logged, and any formats listed after it are left for the
            // next call.
            ErrorHandeling.writeError(e.getMessage(),getClass().getSimpleName(),"addRowsToInvoiceFormat" );
        }

    }
}
