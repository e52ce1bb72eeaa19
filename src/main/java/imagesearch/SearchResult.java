package imagesearch;

import java.util.List;

/**
 * The image addresses an online cover search found, in page order.
 */
public class SearchResult {
  private final List<String> imageUrls;

  public SearchResult(List<String> imageUrls) {
    this.imageUrls = imageUrls;
  }

  public List<String> getImageUrls() {
    return imageUrls;
  }
}
