/*
 * Waits for a messaging token by checking V.IsTokenNull every 500 ms for up to 10 s, and
 * broadcasts sendActiveToken as soon as one exists. If the first 10 s pass with no token, it
 * resets the token and waits once more. During that second round isIgnore stays true, so only its
 * onFinish decides; a second miss broadcasts errorActiveToken.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;

public class obtainToken {
    /**
     * One static timer is shared by all instances, so starting the second round replaces the
     * first.
     */
    private static CountDownTimer checkTimer;
    private static boolean isIgnore;

    public void startToken(final AppCompatActivity activity, final boolean isResetToken) {
        if (V.IsTokenNull(activity)) {
            checkTimer = new CountDownTimer(10000, 500) {
                public void onTick(long millisUntilFinished) {
                    if (!V.IsTokenNull(activity) && !isIgnore) {
                        stopObtainToken(activity, false);
                    }
                }

                public void onFinish() {
                    isIgnore = true;
                    if (!V.IsTokenNull(activity)) {
                        isIgnore = false;
                        stopObtainToken(activity, false);
                    } else {
                        if (!isResetToken) {
                            new FirebaseToken().resetToken();
                            startToken(activity, true);
                        } else {
                            isIgnore = false;
                            stopObtainToken(activity, true);
                        }
                    }
                }
            }.start();

        } else {
            isIgnore = false;
            stopObtainToken(activity, false);
        }


    }

    /**
     * Always cancels the timer, but broadcasts only while isIgnore is false, which keeps ticks
     * from reporting during the retry round.
     */
    private static void stopObtainToken(AppCompatActivity activity, boolean isError) {
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }

        if (!isIgnore) {
            Intent intent = new Intent(V.PACKAGE_NAME);

            if (isError) {
                intent.putExtra("method", "errorActiveToken");
            } else {
                intent.putExtra("method", "sendActiveToken");
            }

            activity.sendBroadcast(intent);
        }
    }
}
