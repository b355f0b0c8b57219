/*
 * Reads the device ID from TelephonyManager. getmainimei keeps it in imei_main, while imei()
 * returns it without storing it.
 */
package in.co.brabevan.mehndi;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Util
{
    Context context;
    String imei,serialnum;
    String imei_main,device_imei;
    public Util (Context context)
    {
        serialnum=null;
        this.context = context;
    }
    /**
     * Needs a non-null context from the constructor.
     */
    public void getmainimei()
    {
        TelephonyManager iDevice = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        imei_main = iDevice.getDeviceId();
    }
    public String imei()
    {
        TelephonyManager iDevice = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return  iDevice.getDeviceId();

    }
}
