/*
 * Creates a SeekBar from the given context and registers a listener whose progress and touch
 * callbacks are all empty.
 */
package zalvotia.net.moduleinfraredtemp;

import android.content.Context;
import android.widget.SeekBar;

public class Demo {
    public Demo(Context context) {
        for (int i = 0; i < 500; i++) {
        }
        new SeekBar(context).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }
}
