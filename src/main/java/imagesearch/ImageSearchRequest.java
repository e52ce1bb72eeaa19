/*
 * Fetches the result page for the query on the background thread that SearchRequest provides and
 * reads it as UTF-8 text. It then pulls out up to 30 distinct http or https addresses ending in
 * .jpg, .jpeg or .png, in the order they appear on the page. Any exception while connecting,
 * reading or matching empties the list, so the callback gets an empty SearchResult rather than an
 * error. searchUrl also builds the address that WebImageSearch opens in a browser, so both show
 * the same page.
 */
package imagesearch;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the web image search for the query and collects the picture addresses on the result page.
 * A failed request gives an empty result.
 */
public class ImageSearchRequest extends SearchRequest {
  /**
   * The single %s is filled in by searchUrl with the encoded query.
   */
  static final String SEARCH_IMAGE_URL = "https://www.google.com/search?tbm=isch&q=%s";
  private static final Pattern IMAGE_URL = Pattern.compile("https?://[^\"'\\s<>]+?\\.(?:jpg|jpeg|png)", Pattern.CASE_INSENSITIVE);
  private static final int MAX_RESULTS = 30;
  private final String query;

  public ImageSearchRequest(String query) {
    this.query = query;
  }

  static String searchUrl(String query) {
    try {
      // Form encoding turns spaces into plus signs, so "abbey road" becomes q=abbey+road.
      return String.format(SEARCH_IMAGE_URL, URLEncoder.encode(query, "UTF-8"));
    } catch (Exception e) {
      // If encoding throws, the raw query is used unchanged.
      return String.format(SEARCH_IMAGE_URL, query);
    }
  }

  @Override
  public ImageSearchRequest setCallback(Callback callback) {
    super.setCallback(callback);
    return this;
  }

  @Override
  protected SearchResult run() {
    List<String> urls = new ArrayList<>();
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(searchUrl(query)).openConnection();
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0 Mobile Safari/537.36");
      StringBuilder page = new StringBuilder();
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        // A cancel stops the read early; SearchRequest then drops whatever result is built from
        // the partial page.
        while ((line = reader.readLine()) != null && !isCancelled()) {
          page.append(line).append('\n');
        }
      }
      Matcher matcher = IMAGE_URL.matcher(page);
      // find runs before the size check, and duplicates are skipped, so the cap counts distinct
      // addresses only.
      while (matcher.find() && urls.size() < MAX_RESULTS) {
        String url = matcher.group();
        if (!urls.contains(url)) {
          urls.add(url);
        }
      }
    } catch (Exception e) {
      // On failure, any addresses already found are discarded as well.
      urls.clear();
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return new SearchResult(urls);
  }
}
