/*
 * Keeps application settings as parameter/value text pairs in the Setting table and declares the
 * parameter keys as string constants. insertWithNoDuplicate adds a pair only when that parameter
 * has no row yet. getValue reads a value back with a default supplied by the caller.
 * deleteSettingsComeWithPrice removes a fixed set of keys. Unlike the other tables here, these
 * methods run their queries on this instance directly.
 */
package com.example.chortke.Database;

import android.database.Cursor;

import com.example.chortke.Error.ErrorHandeling;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingTable extends BaseDbTable {

    private static final String ID_FIELD = "id";
    public static final String PARAMETER_FIELD = "parameter";
    public static final String VALUE_FILED = "value";

    public static final String TAX="Tax";
    public static final String PROFIT="Profit";
    public static final String PURE="Pure";

    public static String DEFAULT_SUBTITLE="DefaultSubtitle";
    public static String ALARM="Alarm";
    public static final String NAME_WIFI="NameWifi";

    public static final String PASS_WIFI="PassWifi";

    public static final String IP="IpAddrress";

    public static final String PORTNUMBER="PortNumber";

    /**
     * The addresses the Wi-Fi info dialog pings (its "ping wifi" and "ping internet" buttons).
     */
    public static final String PING_WIFI="PingWifi";
    public static final String DEFAULT_PING_WIFI="192.168.1.1";
    public static final String PING_INTERNET="PingInternet";
    public static final String DEFAULT_PING_INTERNET="8.8.8.8";

    public static final String NAME_CURRENT_WIFI="NameCurrentWifi";

    public static final String IS_CONNECT_TO_INTERNET="IsConnectToInternet";

    public static final String IS_UDP_CLICKED="IsUdpClicked";


    public static String MODEL_SCALE="ModelScale";
   public static final String IMEI_DONGEL="ImeiDongel";
    public static final String IMEI_DEVICE="ImeiDevice";
    public  static String WANT_DONGEL="WantDongel";


    public static String STARTSHOMAREHFACTOR="StartShomarehFactor";
    public static String ENDSHOMAREHFACTOR="EndShomarehFactor";
    public static String LASTIDTAX="LastIdTax";
    public static String CURRENTINVOICEFORMAT="CurrentInvoiceFormat";
    public static String PRINT="Print";

    public static String SUBTITLEFACTOR="SubtitleFactor";

    public static String TOKEN="Token";
    public static String LANGUAGENUMBERS="LanguageNumbers";
    public static String CURRENCYUNIT="CurrencyUnit";


    public static final String HOSTDNS = "HostDNS";

    public static String PHONESTORE="PhoneStore";
    public static String MOBILESTORE="MobileStore";

    public static String NAMEFAMILYNAMESALER="NameFamilyNameSaler";
    public static String ADDRESSSTORE="AdrressStore";

    public static String NODEFACTOR="NodeFactor";
    public static String TAXPAYERS="Taxpayers";
    public static String TINS="Tins";
    public static String MEMORYID="MemoryId";
    public static String PRIVATEKEY="PrivateKey";

    public static String RECIVER="Reciver";

    public static String HASPRIVATEKRY="HasPrivateKey";

    public static final String SHOP_NAME="ShopName";

    public static String LOGO="Logo";

    public SettingTable() {
        super("Setting", 3);
        this.culomnFiledsName[0] = ID_FIELD;
        this.culomnFiledsName[1] = PARAMETER_FIELD;
        this.culomnFiledsName[2] = VALUE_FILED;
        this.culomnFiledsType[0] = " INTEGER PRIMARY KEY AUTOINCREMENT";
        this.culomnFiledsType[1] = " TEXTUNIQUE";
        this.culomnFiledsType[2] = " TEXT";
    }


    /**
     * Deletes each row whose parameter is K, k, T, t, A or Pure, with one delete per name. Upper
     * and lower case letters are listed separately because SQLite compares text with =
     * case-sensitively by default. An error stops the loop, and deletions already done stay.
     */
    public void deleteSettingsComeWithPrice() {
        try {
            ArrayList<String> settingNames = new ArrayList<>(Arrays.asList("K", "k", "T", "t", "A", PURE));
            for (int i = 0; i < settingNames.size(); i++) {
                delete(PARAMETER_FIELD + " = '" + settingNames.get(i) + "'");
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "deleteSettingsComeWithPrice");
        }
    }

    /**
     * Builds one INSERT ... SELECT ... WHERE NOT EXISTS statement keyed on parameter. For example,
     * calling it with ("Tax", "9") when a Tax row holding "10" exists changes nothing, and
     * getValue still returns "10". An existing value cannot be changed through this method.
     */
    public void insertWithNoDuplicate(String param, String value) {
        try {
            // quotes are doubled so each argument stays a single SQL string literal
            String safeParam = param == null ? null : param.replace("'", "''");
            String safeValue = value == null ? null : value.replace("'", "''");
            String query = "Insert into " + tableName +
                    "( parameter , value ) " +
                    " select '" + safeParam + "','" + safeValue + "'" +
                    "where not EXISTS ( select 1 from " + tableName + " where parameter = '" + safeParam + "' )";
            insert(query);
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "insertWithNoDuplicate");
        }
    }

    /**
     * The value of the single row of this parameter; with no row, several rows or an error, the
     * default.
     */
    public String getValue(String param, String defaultValue) {
        String result = defaultValue;
        Cursor cursor = null;
        try {
            cursor = getRecordes(PARAMETER_FIELD + "='" + param + "'", null);
            // A single matching row whose value column is NULL yields null, not the default.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(VALUE_FILED));
            }
        } catch (Exception e) {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getValue");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
