/*
 * Reports Build.SERIAL as the "serial" id on API level 9 and above, and null on older platforms.
 */
package unnamed;

import android.os.Build;

public class SerialIdSource extends IdSource
{
    public SerialIdSource()
    {
        super("serial");
    }

    @Override
    public String readId()
    {
        if (Build.VERSION.SDK_INT >= 9) {
            return Build.SERIAL;
        } else {
            return null;
        }
    }
}
