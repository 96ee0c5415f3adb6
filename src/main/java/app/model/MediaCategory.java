/*
 * The item list starts empty rather than null and grows through addItem, keeping insertion order
 * and duplicates.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Named group of media items.
 */
public class MediaCategory {
    private String name;
    private List<MediaItem> items = new ArrayList<>();

    public void addItem(MediaItem item) {
        items.add(item);
    }

    public void setName(String name) {
        this.name = name;
    }
}
