package dratalor.evocreo.news;

import com.badlogic.gdx.utils.XmlReader;

import dratalor.evocreo.main.EvoCreoMain;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the news feed: a root element holding one {@code <entry id="...">} per news, each with the
 * address of its picture in {@code <image>}. Entries keep the feed's order.
 */
public class NewsPullParser {
    private final XmlReader.Element mRoot;
    private final LinkedHashMap<String, News> mNews = new LinkedHashMap<>();

    public NewsPullParser(XmlReader.Element pRoot, EvoCreoMain pMain) {
        mRoot = pRoot;
    }

    public void parse() {
        for (XmlReader.Element entry : mRoot.getChildrenByName("entry")) {
            String id = entry.getAttribute("id", null);
            String image = entry.get("image", null);
            if (id != null && image != null) {
                mNews.put(id, new News(id, image.trim()));
            }
        }
    }

    public HashMap<String, News> getNews() {
        return mNews;
    }
}
