/*
 * Looks up a title for the ISBN in isbnsearch on a background thread. It scrapes the
 * itemprop="name" text from a databazeknih.cz search page. If that is empty, it uses the
 * "title"-class text of a WorldCat ISBN page.
 */
package velrilix.cbd.calibrereader;

import android.os.AsyncTask;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class WebSearch extends AsyncTask<Void, Void, String> {
    /**
     * Must be set before execute(); it is appended unchanged to both URLs.
     */
    public String isbnsearch="";
    @Override
    protected String doInBackground(Void... voids) {
        String str = "";
        try {
            Document doc = Jsoup.connect("https://www.databazeknih.cz/search?q="+isbnsearch+"&hledat=").get();
            str = doc.getElementsByAttributeValue("itemprop", "name").text();

            String titl = doc.title();

            System.out.print(titl);

        } catch (IOException e) {
            e.printStackTrace();

        }

        // Fall back to WorldCat when the first search found nothing
        if (str.equals("")) {
            try {
                Document doc = Jsoup.connect("https://www.worldcat.org/isbn/"+isbnsearch).get();
                str = doc.getElementsByClass("title").text();
                 doc.getElementsByAttributeValue("id","bib-author-cell").text();

                String titl = doc.title();

                System.out.print(titl);

            } catch (IOException e) {
                e.printStackTrace();

            }


        }

        // Empty when both lookups fail or find nothing; an IOException only prints its stack
        // trace.
        return  str;
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
