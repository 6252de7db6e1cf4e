/*
 * Hosts the category fragment in a bare activity and checks that choosing a sub-category replaces
 * the product list. The added "热卖" row lists the whole category. shown() is the visible-text
 * finder that the search tests reuse.
 */
package com.garsario.module_mall.view.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsario.module_mall.R;
import com.garsario.status.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MallTypeFMTest extends AppTestBase {

    /** Hosts the category screen as a tab page would. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so the support widgets inflate with the app
            // theme.
            setTheme(com.garsario.status.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its views exist by the time setup()
            // returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MallTypeFM()).commitNow();
        }
    }

    @Test
    public void categoryListsTheProductsOfTheChosenSubCategory() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        // Four top-level categories are expected once the category request has returned.
        waitUntil(() -> tabs.getTabCount() == 4);
        assertEquals("辣条零食", tabs.getTabAt(0).getText());
        // the first category's first sub-category (经典辣条) is shown, not its sibling's products
        waitUntil(() -> shown(host.getWindow().getDecorView(), "怀旧辣丝") != null);
        // A product of the sibling sub-category must be absent, which shows the list is filtered
        // rather than merged.
        assertNull(shown(host.getWindow().getDecorView(), "麻辣魔芋爽"));

        shown(host.getWindow().getDecorView(), "魔芋素食").performClick();
        waitUntil(() -> shown(host.getWindow().getDecorView(), "麻辣魔芋爽") != null);
        assertNull(shown(host.getWindow().getDecorView(), "怀旧辣丝"));
        // the added "热卖" row lists the whole category: both sub-categories' 8 products
        shown(host.getWindow().getDecorView(), "热卖").performClick();
        waitUntil(() -> shown(host.getWindow().getDecorView(), "经典大面筋辣条") != null);
        View list = shown(host.getWindow().getDecorView(), "经典大面筋辣条");
        // Climbs from the matched text to its enclosing RecyclerView so that the adapter's full
        // item count is read, not just the rows laid out.
        while (!(list instanceof RecyclerView))
            list = (View) list.getParent();
        assertEquals(8, ((RecyclerView) list).getAdapter().getItemCount());
    }

    /** The shown view whose text is the given one (the row holding it when it is a row's text). */
    public static View shown(View v, String text) {
        // isShown also checks every ancestor, so nothing inside a hidden parent is matched.
        if (!v.isShown())
            return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v.getParent() instanceof View && ((View) v.getParent()).hasOnClickListeners() ? (View) v.getParent() : v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
