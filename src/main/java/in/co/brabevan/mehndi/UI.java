package in.co.brabevan.mehndi;

import android.view.View;

public class UI {

    private UI() {
    }

    /**
     * The view with the given id inside the given view, or null when there is none.
     */
    public static View findViewById(View view, int id) {
        return view.findViewById(id);
    }
}
