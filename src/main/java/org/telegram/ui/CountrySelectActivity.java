/*
 * Lists countries either handed in through the second constructor or read once from an assets text
 * file chosen by the current language. A tapped country goes to the delegate before the screen
 * closes. onFragmentCreate fills the shared countries list only when it is empty, so given
 * countries take precedence over the file. The adapter and the click listener both index that same
 * list, so a row's position is the country's index, and needPhoneCode only decides whether the
 * dialing code shows beside the name.
 */
package org.telegram.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.RecyclerListView;

/**
 * The country picker of the phone fields: the countries of the assets' countries file for the
 * current language ("code;shortname;name" lines); a tap hands the country to the delegate.
 */
public class CountrySelectActivity extends BaseFragment {

    public static class Country {
        public String name;
        public String code;
        public String shortname;
    }

    public interface CountrySelectActivityDelegate {
        void didSelectCountry(Country country);
    }

    private final boolean needPhoneCode;
    private final ArrayList<Country> countries = new ArrayList<>();
    private CountrySelectActivityDelegate delegate;

    public CountrySelectActivity(boolean needPhoneCode) {
        this.needPhoneCode = needPhoneCode;
    }

    /** Lists these countries instead of the countries file's. */
    public CountrySelectActivity(boolean needPhoneCode, ArrayList<Country> countries) {
        this(needPhoneCode);
        // Copies the entries into this screen's own list, so later changes to the caller's list do
        // not change the rows; the Country objects themselves are shared.
        this.countries.addAll(countries);
    }

    public void setCountrySelectActivityDelegate(CountrySelectActivityDelegate delegate) {
        this.delegate = delegate;
    }

    private static String getCountriesFile() {
        // Simplified and traditional Chinese get their own files; every other language code,
        // including other Chinese variants, falls back to countries.txt.
        String lang = LocaleController.getInstance().getCurrentLocaleInfo().getLangCode();
        if ("zh-cn".equals(lang)) {
            return "countries_zh.txt";
        } else if ("zh-tw".equals(lang)) {
            return "countries_zh_rTW.txt";
        }
        return "countries.txt";
    }

    @Override
    public boolean onFragmentCreate() {
        // Countries given through the constructor skip the file read entirely.
        if (!countries.isEmpty()) {
            return super.onFragmentCreate();
        }
        // Try-with-resources closes the reader even when a line fails to parse.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getParentActivity().getAssets().open(getCountriesFile())))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must carry at least three fields, code;shortname;name. For example
                // "1;US;United States" gives code 1, shortname US and name United States. A line
                // with fewer fields throws, which stops the reading and keeps only the countries
                // read before it.
                String[] args = line.split(";");
                Country country = new Country();
                country.code = args[0];
                country.shortname = args[1];
                country.name = args[2];
                countries.add(country);
            }
        } catch (Exception e) {
            // A missing file or a bad line is only logged; the screen then shows whatever was
            // read, possibly nothing.
            FileLog.e(e);
        }
        return super.onFragmentCreate();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("ChooseCountry", R.string.ChooseCountry));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        RecyclerListView listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new RecyclerListView.SelectionAdapter() {
            @Override
            public boolean isEnabled(RecyclerView.ViewHolder holder) {
                return true;
            }

            @Override
            public int getItemCount() {
                return countries.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(parent.getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlackText));
                textView.setPadding(AndroidUtilities.dp(21), AndroidUtilities.dp(14), AndroidUtilities.dp(21), AndroidUtilities.dp(14));
                return new RecyclerListView.Holder(textView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // With needPhoneCode a row shows the name, two spaces and the plus-prefixed code,
                // such as "Canada  +1"; otherwise just the name.
                Country country = countries.get(position);
                ((TextView) holder.itemView).setText(needPhoneCode ? country.name + "  +" + country.code : country.name);
            }
        });
        listView.setOnItemClickListener((view, position) -> {
            // The delegate hears of the choice before finishFragment, and the screen closes even
            // when no delegate is set.
            if (delegate != null) {
                delegate.didSelectCountry(countries.get(position));
            }
            finishFragment();
        });
        fragmentView = listView;
        return fragmentView;
    }
}
