/*
 * Supplies the device MAC address as the "mac" id through DeviceUtil; any exception during the
 * lookup yields null instead.
 */
package unnamed;

import android.content.Context;

public class MacIdSource extends IdSource
{
    private Context context;

    public MacIdSource(Context context)
    {
        super("mac");
        this.context = context;
    }

    @Override
    public String readId()
    {
        String ret = null;
        try {
            ret  = DeviceUtil.getMacAddress(context);
        } catch (Exception ex) {
            ;
        }
        return ret;
    }
}
