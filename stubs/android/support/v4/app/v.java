package android.support.v4.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in: the support library's ListFragment under its obfuscated name. It is a g, so it fills
 * the ListView @android:id/list of the fragment's own layout and reports taps on its rows.
 */
public class v extends g {
    private ListAdapter adapter;
    private ListView list;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (ListView) view.findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                a(list, row, position, id);
            }
        });
        list.setAdapter(adapter);
    }

    /** setListAdapter */
    public void a(ListAdapter listAdapter) {
        adapter = listAdapter;
        if (list != null)
            list.setAdapter(listAdapter);
    }

    /** onListItemClick */
    public void a(ListView l, View row, int position, long id) {
    }
}
