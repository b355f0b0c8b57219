/*
 * Holds blog post records in a static list shared by the whole class, which starts empty; each
 * Data entry is immutable once built.
 */
package in.co.brabevan.mehndi;

import java.util.ArrayList;
import java.util.List;

public class BlogPosts {
    /**
     * An array of sample images information
     */
    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<Data>();

    public static final class Data {
        public final int guid;
        public final String title;
        public final String imgurl;
        public final String imgname;
        public final int posted_by;

        /**
         * The url argument is stored as imgurl; all other arguments keep their names.
         */
        public Data(int guid, String title ,String url,  String imgname,  int posted_by) {
            this.guid = guid;
            this.title = title;
            this.imgurl = url;
            this.imgname = imgname;
            this.posted_by = posted_by;
        }
    }
}
