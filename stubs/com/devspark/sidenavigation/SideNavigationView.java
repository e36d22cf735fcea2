/*
 * Working replacement for the side-navigation library, which no registry serves; written from its
 * callers in MainActivity and from its R class.
 */
package com.devspark.sidenavigation;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that slides in over the screen from the left or the right, listing the items of a menu
 * resource. A tap on an item is passed to the callback; a tap outside the menu hides it.
 */
public class SideNavigationView extends FrameLayout {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public enum Mode {
        LEFT, RIGHT
    }

    private Mode mode = Mode.LEFT;
    private ISideNavigationCallback callback;
    private View outsideView;
    private View menuView;
    private final ArrayAdapter<Item> adapter;

    public SideNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<Item>(context, R.layout.side_navigation_item, R.id.side_navigation_item_text) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                int iconId = getItem(position).icon;
                ImageView icon = view.findViewById(R.id.side_navigation_item_icon);
                icon.setImageResource(iconId);
                icon.setVisibility(iconId == 0 ? GONE : VISIBLE);
                return view;
            }
        };
        load();
    }

    private void load() {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(mode == Mode.LEFT ? R.layout.side_navigation_left : R.layout.side_navigation_right, this);
        outsideView = findViewById(R.id.side_navigation_outside_view);
        outsideView.setOnClickListener(v -> hideMenu());
        menuView = findViewById(R.id.side_navigation_menu);
        ListView listView = findViewById(R.id.side_navigation_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onSideNavigationItemClick(adapter.getItem(position).id);
            }
        });
    }

    /**
     * Lists the items of the menu resource, in its order, whose titles are in enabled; all of them
     * when enabled is null.
     */
    public void setMenuItems(int menu, String[] enabled) {
        List<String> wanted = enabled == null ? null : Arrays.asList(enabled);
        adapter.clear();
        XmlResourceParser parser = getResources().getXml(menu);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    int titleId = parser.getAttributeResourceValue(ANDROID, "title", 0);
                    String title = titleId != 0 ? getResources().getString(titleId) : parser.getAttributeValue(ANDROID, "title");
                    if (wanted == null || wanted.contains(title)) {
                        adapter.add(new Item(parser.getAttributeResourceValue(ANDROID, "id", 0), title,
                                parser.getAttributeResourceValue(ANDROID, "icon", 0)));
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read menu " + menu, e);
        } finally {
            parser.close();
        }
    }

    public void setMenuClickCallback(ISideNavigationCallback callback) {
        this.callback = callback;
    }

    public void setMode(Mode mode) {
        boolean shown = isShown();
        this.mode = mode;
        load();
        if (shown) {
            showMenu();
        }
    }

    public void showMenu() {
        slide(VISIBLE, R.anim.side_navigation_fade_in, mode == Mode.LEFT ? R.anim.side_navigation_in_from_left : R.anim.side_navigation_in_from_right);
    }

    public void hideMenu() {
        slide(GONE, R.anim.side_navigation_fade_out, mode == Mode.LEFT ? R.anim.side_navigation_out_to_left : R.anim.side_navigation_out_to_right);
    }

    private void slide(int visibility, int outsideAnim, int menuAnim) {
        outsideView.setVisibility(visibility);
        outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), outsideAnim));
        menuView.setVisibility(visibility);
        menuView.startAnimation(AnimationUtils.loadAnimation(getContext(), menuAnim));
    }

    public void toggleMenu() {
        if (isShown()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * @return whether the menu is showing
     */
    @Override
    public boolean isShown() {
        return menuView.getVisibility() == VISIBLE;
    }

    private static class Item {
        final int id;
        final String title;
        final int icon;

        Item(int id, String title, int icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
