/*
 * Holds invoice header values and builds '#'-separated text packets that send an invoice, ask for
 * its status or cancel it. Most fields are plain values set by the caller, but the Tins, Token,
 * PrivateKey and MemoryId getters ignore their fields and read the shared settings table through
 * DbManager.settingTable. getReceiver and hasPrivateKey query that table on every call. Each
 * packet builder mixes fields, the device id from DeviceInfo and these settings values. If a
 * builder throws, it logs through ErrorHandeling and returns whatever text was assigned before the
 * failure, which may be empty.
 */
package com.example.chortke.Taxpayer;

import android.database.Cursor;

import com.example.chortke.Database.DbManager;
import com.example.chortke.Database.SettingTable;
import com.example.chortke.DeviceInfo;
import com.example.chortke.Error.ErrorHandeling;

public class TaxpayerInvoice
{
    /**
     * Filled only by setTins; createPacket and createPacketCancellation read this field, while
     * getTins reads the setting instead.
     */
    private String Tins;
    private String Indatim;
    private int Inp;
    private int Ins;
    private int Tob;
    private String Bid;
    private String Bpc;
    private int Inty;
    private long Tvam;
    private long Todam;
    private long Tbill;
    private long Tadis;
    private long Tsstam;
    private long Adis;
    private long Dis;
    private long Tcpbs;
    private long Consfee;
    private int Bros;
    private long Spro;
    private long Vra;
    private long Vam;
    private long Prdis;
    private long Fee;
    private int Am;
    private String Sstt;
    private String Sstid;
    /**
     * These three are stored by their setters but never read here, since their getters return
     * settings values.
     */
    private String MemoryId;
    private String token;
    private String PrivateKey;
    /**
     * Set by setReceiver, but packets take the receiver from getReceiver, which reads settings.
     */
    private int Receiver;
    private int cui;
    private long Tprdis;

    /**
     * Bid and Bpc start empty so createPacket leaves them out unless they are set. Unset long and
     * int fields are 0, and unset strings such as Indatim and Tins are null, which concatenation
     * writes as the text null.
     */
    public TaxpayerInvoice()
    {
        Inp = 3;
        Ins = 1;
        Tob = 1;
        Inty = 2;
        Todam = 0;
        Vra = 0;
        Bros = 0;
        Receiver = 0;
        Bid = "";
        Bpc = "";
    }

    /**
     * Returns the receiver code stored in settings, or -1 when the row is missing, duplicated, or
     * its value is not an integer. The parse error is logged and result stays -1.
     */
    public int getReceiver()
    {
        int result = -1;
        Cursor cursorReciver = null;
        try
        {
            cursorReciver = DbManager.settingTable.getRecordes("parameter='" + SettingTable.RECIVER + "'", null);
            if (cursorReciver != null && cursorReciver.getCount() == 1)
            {
                // With exactly one row, this loop body runs once.
                if (cursorReciver.moveToFirst())
                {
                    do
                    {
                        result = Integer.parseInt(cursorReciver.getString(cursorReciver.getColumnIndex("value")));
                    }
                    while (cursorReciver.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getReceiver");
        }
        finally
        {
            // The cursor is closed whether or not parsing failed.
            if (cursorReciver != null) cursorReciver.close();
        }
        return result;
    }

    public void setReceiver(int receiver)
    {
        Receiver = receiver;
    }

    /**
     * Maps receiver codes 0, 1, 11, 12 and 13 to fixed titles. Any other code, including -1 for a
     * missing setting, comes back as its digits, so 7 gives "7".
     */
    public String getReciverTitle()
    {
        String result = "";
        try
        {
            int res = getReceiver();
            if (res == 0) result = "سامانه تست";
            else if (res == 1) result = "مستقیم";
            else if (res == 11) result = "کیسان";
            else if (res == 12) result = "تیس";
            else if (res == 13) result = "وثوق";
            else result = String.valueOf(res);

        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "getReciverTitle");
        }
        return result;
    }

    public int getCui()
    {
        return cui;
    }

    public void setCui(int cui)
    {
        this.cui = cui;
    }

    public long getTsstam()
    {
        return Tsstam;
    }

    public void setTsstam(long tsstam)
    {
        Tsstam = tsstam;
    }

    public long getAdis()
    {
        return Adis;
    }

    public void setAdis(long adis)
    {
        Adis = adis;
    }

    public long getDis()
    {
        return Dis;
    }

    public void setDis(long dis)
    {
        Dis = dis;
    }

    public long getTcpbs()
    {
        return Tcpbs;
    }

    public void setTcpbs(long tcpbs)
    {
        Tcpbs = tcpbs;
    }

    public long getConsfee()
    {
        return Consfee;
    }

    public void setConsfee(long consfee)
    {
        Consfee = consfee;
    }

    public int getBros()
    {
        return Bros;
    }

    public void setBros(int bros)
    {
        Bros = bros;
    }

    public long getSpro()
    {
        return Spro;
    }

    public void setSpro(long spro)
    {
        Spro = spro;
    }

    public long getVra()
    {
        return Vra;
    }

    public void setVra(long vra)
    {
        Vra = vra;
    }

    public long getVam()
    {
        return Vam;
    }

    public void setVam(long vam)
    {
        Vam = vam;
    }

    public long getPrdis()
    {
        return Prdis;
    }

    public void setPrdis(long prdis)
    {
        Prdis = prdis;
    }

    public long getFee()
    {
        return Fee;
    }

    public void setFee(long fee)
    {
        Fee = fee;
    }

    public int getAm()
    {
        return Am;
    }

    public void setAm(int am)
    {
        Am = am;
    }

    public String getSstt()
    {
        return Sstt;
    }

    public void setSstt(String sstt)
    {
        Sstt = sstt;
    }

    public String getSstid()
    {
        return Sstid;
    }

    public void setSstid(String sstid)
    {
        Sstid = sstid;
    }

    public long getTbill()
    {
        return Tbill;
    }

    public void setTbill(long tbill)
    {
        Tbill = tbill;
    }

    public long getTprdis()
    {
        return Tprdis;
    }

    public void setTprdis(long tprdis)
    {
        Tprdis = tprdis;
    }

    public long getTadis()
    {
        return Tadis;
    }

    public void setTadis(long tadis)
    {
        Tadis = tadis;
    }

    public long getTodam()
    {
        return Todam;
    }

    public void setTodam(long todam)
    {
        Todam = todam;
    }

    public long getTvam()
    {
        return Tvam;
    }

    public void setTvam(long tvam)
    {
        Tvam = tvam;
    }

    /**
     * Reads the TINS setting with "" as the default.
     */
    public String getTins()
    {
        return DbManager.settingTable.getValue(SettingTable.TINS, "");
    }

    public void setTins(String tins)
    {
        Tins = tins;
    }

    public String getBpc()
    {
        return Bpc;
    }

    public void setBpc(String bpc)
    {
        Bpc = bpc;
    }

    public int getInty()
    {
        return Inty;
    }

    public void setInty(int inty)
    {
        Inty = inty;
    }

    public String getBid()
    {
        return Bid;
    }

    public void setBid(String bid)
    {
        Bid = bid;
    }

    public int getTob()
    {
        return Tob;
    }

    public void setTob(int tob)
    {
        Tob = tob;
    }

    public int getIns()
    {
        return Ins;
    }

    public void setIns(int ins)
    {
        Ins = ins;
    }

    public int getInp()
    {
        return Inp;
    }

    public void setInp(int inp)
    {
        Inp = inp;
    }

    /**
     * Reads the TOKEN setting with "" as the default.
     */
    public String getToken()
    {
        return DbManager.settingTable.getValue(SettingTable.TOKEN, "");
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    /**
     * Reads the PRIVATEKEY setting with "" as the default.
     */
    public String getPrivateKey()
    {
        return DbManager.settingTable.getValue(SettingTable.PRIVATEKEY, "");
    }

    public void setPrivateKey(String privateKey)
    {
        PrivateKey = privateKey;
    }

    /**
     * Reads the MEMORYID setting with "" as the default, and every packet builder uses it for
     * MemoryId.
     */
    public String getMemoryId()
    {
        return DbManager.settingTable.getValue(SettingTable.MEMORYID, "");
    }

    public void setMemoryId(String memoryId)
    {
        MemoryId = memoryId;
    }

    public String getIndatim()
    {
        return Indatim;
    }

    public void setIndatim(String indatim)
    {
        Indatim = indatim;
    }

    /**
     * Builds the send-invoice packet: a Factor section with the id and device id, then a Header
     * section with the settings, totals and body.
     */
    public String createPacket(long factorId, String body)
    {
        String query = "";
        try
        {
            DeviceInfo device = new DeviceInfo();
            // With factorId 5, default fields and Bid and Bpc empty, the header reads
            // ...,Inp=3,Ins=1,Tob=1 and continues straight to ,Inty=2.
            query = "#ZarbahA#SendInvoice#Factor:FactorId=" + factorId + ",Imei=" + device.getImie() + "#Header:MemoryId=" + getMemoryId() + ",Receiver=" + getReceiver() + ",Indatim=" + Indatim + ",Inp=" + Inp + ",Ins=" + Ins + ",Tob=" + Tob;
            // A null Bid or Bpc throws here; the catch then returns only the part assigned on the
            // line above.
            if (!Bid.equals("")) query += ",Bid=" + Bid;
            if (!Bpc.equals("")) query += ",Bpc=" + Bpc;
            // body is appended directly after Tbill with no separator added.
            query += ",Inty=" + Inty + ",Tins=" + Tins + ",Tvam=" + Tvam + ",Todam=" + Todam + ",Tadis=" + Tadis + ",Tprdis=" + Tprdis + ",Tbill=" + Tbill + body;
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createPacket");
        }
        return query;
    }

    /**
     * Builds a status query for uid. Ins comes from the ins argument, not the field, and no totals
     * are included.
     */
    public String createPacketStatus(long factorId, String uid,int ins)
    {
        String query = "";
        try
        {
            DeviceInfo device = new DeviceInfo();
            query = "#ZarbahA#GetStatus#Factor:FactorId=" + factorId + ",Ins=" + ins + ",Imei=" + device.getImie() + "#Header:MemoryId=" + getMemoryId() + ",Receiver=" + getReceiver() + ",Uid=" + uid;
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createPacketStatus");
        }
        return query;
    }

    /**
     * Uses the same SendInvoice command as createPacket, but fixes Ins=3, adds Irtaxid from taxid
     * and includes no totals or body.
     */
    public String createPacketCancellation(long factorId, String taxid)
    {
        String query = "";
        try
        {
            DeviceInfo device = new DeviceInfo();
            query = "#ZarbahA#SendInvoice#Factor:FactorId=" + factorId + ",Imei=" + device.getImie() + "#Header:MemoryId=" + getMemoryId() + ",Receiver=" + getReceiver() + ",Indatim=" + Indatim + ",Ins=3,Irtaxid=" + taxid + ",Tins=" + Tins;
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "createPacketCancellation");
        }
        return query;
    }

    /**
     * True only when exactly one HASPRIVATEKRY row exists and its value is "1". A value of "0",
     * any other value, no row or several rows all give false.
     */
    public boolean hasPrivateKey()
    {
        boolean result = false;
        Cursor cursorHasPrivate = null;
        try
        {
            cursorHasPrivate = DbManager.settingTable.getRecordes("parameter='" + SettingTable.HASPRIVATEKRY + "'", null);
            if (cursorHasPrivate != null && cursorHasPrivate.getCount() == 1)
            {
                if (cursorHasPrivate.moveToFirst())
                {
                    do
                    {
                        String res = cursorHasPrivate.getString(cursorHasPrivate.getColumnIndex("value"));
                        // A null value throws here; the exception is logged and the result stays
                        // false.
                        if (res.equals("1")) result = true;
                        else if (res.equals("0")) result = false;
                    }
                    while (cursorHasPrivate.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            ErrorHandeling.writeError(e.getMessage(), getClass().getSimpleName(), "hasPrivateKey");
        }
        finally
        {
            // The cursor is closed on both the normal and the failing path.
            if (cursorHasPrivate != null) cursorHasPrivate.close();
        }
        return result;
    }
}
