/*
 * Stand-in for an Android device (Robolectric is the host here): starts the app the way Android
 * does, with the stand-in servers running, prints what each screen shows and saves a PNG of each
 * screen under target/screens/. Run it with the README's start command; it asserts nothing.
 */
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class AppLauncher {
    private static final File SCREENS = new File("target/screens");

    @Test
    public void launch() throws Exception {
        StandInServers.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            System.out.println("Launching " + launch.getComponent().getClassName());
            Activity launcher = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

            DialogFragment policy = null;
            for (int i = 0; i < 100 && policy == null; i++) {
                Thread.sleep(100);
                // Robolectric's paused main looper runs posted work only when idled, unlike
                // Android's, which runs it by itself; so the loop idles every 100 ms, for up to
                // about 10 s, while it waits for the dialog.
                shadowOf(Looper.getMainLooper()).idle();
                policy = (DialogFragment) ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("policy");
            }
            if (policy == null) {
                System.out.println("No policy dialog was shown");
                return;
            }
            Dialog dialog = policy.requireDialog();
            System.out.println("Policy dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
            save(launcher.getWindow().getDecorView(), "1-launcher.png");
            save(dialog.getWindow().getDecorView(), "2-policy-dialog.png");

            CheckBox agreeCheck = findFirst(dialog.getWindow().getDecorView(), CheckBox.class);
            agreeCheck.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            save(dialog.getWindow().getDecorView(), "3-policy-dialog-checked.png");
            View agree = dialog.findViewById(com.tencent.tmgp.android.ANMP.GloftDLCN.R.id.agreeButton);
            System.out.println("Clicking " + ((TextView) agree).getText());
            agree.performClick();

            // Robolectric only records the started intent and does not open the activity as
            // Android would, so the next activity is built and set up by hand below.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("Opened " + next.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Main activity:");
            print(main.getWindow().getDecorView(), "  ");
            save(main.getWindow().getDecorView(), "4-main-activity.png");
        } finally {
            StandInServers.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String text = "";
        if (view instanceof TextView)
            text = " \"" + ((TextView) view).getText() + "\"" + (view.isEnabled() ? "" : " (disabled)");
        else if (view instanceof WebView)
            text = " showing " + shadowOf((WebView) view).getLastLoadedUrl();
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    private static <T> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void save(View view, String name) throws Exception {
        SCREENS.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
