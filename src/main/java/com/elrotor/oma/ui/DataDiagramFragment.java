/*
 * Lists three diagram choices, week, month and year, and on a tap replaces the content of
 * root_container with a ShowDataDiagramFragment given the tapped position as its index, setting
 * the activity title to match. The rows come from an inner adapter whose items are the integers 0,
 * 1 and 2, so each item value equals its list position and both switches use the same mapping.
 */
package com.elrotor.oma.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotor.oma.R;

public class DataDiagramFragment extends ListFragment {

    private DataDiagramAdapter mDataDiagramAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As with any ListFragment given a custom layout, this layout must hold a ListView with
        // the android list id for the adapter to show.
        return inflater.inflate(R.layout.diagram_list_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is set in onCreate, before the view exists; ListFragment keeps it and binds
        // it when the list view is created.
        mDataDiagramAdapter = new DataDiagramAdapter(getActivity(),new Integer[]{0,1,2});
        setListAdapter(mDataDiagramAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ShowDataDiagramFragment showDataDiagramFragment = new ShowDataDiagramFragment();
        // The same position, 0, 1 or 2, picks the title below and is passed on to the new
        // fragment.
        showDataDiagramFragment.setIndex(position);
        switch (position) {
            case 0:
                getActivity().setTitle(R.string.week_diagram_title);
                break;
            case 1:
                getActivity().setTitle(R.string.month_diagram_title);
                break;
            case 2:
                getActivity().setTitle(R.string.year_diagram_title);
                break;
            default:
                break;
        }
        // The transaction is not added to the back stack, so Back does not return to this list.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_container, showDataDiagramFragment);
        fragmentTransaction.commit();
    }

    /**
     * Maps items 0, 1 and 2 to the week, month and year titles and icons; any other value leaves
     * the row's default text and image.
     */
    private class DataDiagramAdapter extends ArrayAdapter<Integer> {

        public DataDiagramAdapter(Context context, Integer[] diagramTypeList) {
            // The -1 layout id is unused because getView inflates common_cell_layout itself.
            super(context, -1, diagramTypeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer index = getItem(position);

            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call; convertView is ignored.
            View rowView = inflater.inflate(R.layout.common_cell_layout, parent, false);
            TextView diagramText = (TextView) rowView.findViewById(R.id.detailText);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.commonIcon);
            switch (index) {
                case 0: {
                    diagramText.setText(getContext().getString(R.string.week_diagram_title));
                    imageView.setImageResource(R.drawable.week_ranking);
                    break;
                }
                case 1: {
                    diagramText.setText(getContext().getString(R.string.month_diagram_title));
                    imageView.setImageResource(R.drawable.month_ranking);
                    break;
                }
                case 2: {
                    diagramText.setText(getContext().getString(R.string.year_diagram_title));
                    imageView.setImageResource(R.drawable.annual_ranking);
                    break;
                }
                default: {
                    break;
                }
            }
            return rowView;
        }
    }
}
