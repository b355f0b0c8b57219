/*
 * Holds travel records in one static list shared by the whole class, starting empty; each Data
 * entry is immutable once built and pairs image details with title, pakage and advert text.
 */
package in.co.brabevan.mehndi;

import java.util.ArrayList;
import java.util.List;

public class Travels {
    /**
     * An array of sample images information
     */
    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<Data>();

    public static final class Data {
        public final int guid;
        public final String imageFilename;
        public final String title;
        public final String pakage;
        public final String adText;
        public final String imgurl;

        /**
         * Underscore-prefixed arguments map to the fields of the same name without the underscore.
         */
        public Data(int guid, String imageFilename ,String _title,  String _pakage,  String _adText, String _imgurl) {
            this.guid = guid;
            this.imageFilename = imageFilename;
            this.title = _title;
            this.pakage = _pakage;
            this.adText = _adText;
            this.imgurl = _imgurl;

        }
    }
}
