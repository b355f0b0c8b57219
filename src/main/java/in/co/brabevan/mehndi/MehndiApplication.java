package in.co.brabevan.mehndi;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseObject;

public class MehndiApplication extends Application {

    /** The design blog's server: the address that the code names, unless mehndi.blog.server is set. */
    static final String BLOG_SERVER = System.getProperty("mehndi.blog.server", "http://203.0.113.10");

    @Override
    public void onCreate() {
        super.onCreate();
        ParseObject.registerSubclass(Photo.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(System.getProperty("mehndi.parse.appId", "mehndi"))
                .clientKey(System.getProperty("mehndi.parse.clientKey", "mehndi-client-key"))
                .server(System.getProperty("mehndi.parse.server", "http://127.0.0.1:1337/parse/"))
                .build());
    }
}
