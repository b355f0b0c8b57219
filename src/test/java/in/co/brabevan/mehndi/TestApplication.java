package in.co.brabevan.mehndi;

import com.parse.ParseTestReset;

/** The app's Application, after undoing the previous test's Parse setup. */
public class TestApplication extends MehndiApplication {
    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
