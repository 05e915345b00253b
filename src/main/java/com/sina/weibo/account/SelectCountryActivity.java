/*
 * Shows a list of countries with dialing codes, split into a common-countries section and one
 * section per letter, and returns the tapped country's code and name to the caller as the activity
 * result. On creation a background task fetches the list over the network, and its UI-thread
 * callback builds both the group array and the flat row list. The adapter and the letter index bar
 * both read these two structures. The fields countryGroups and positions are shared state: every
 * Position points into countryGroups by group and index, so the two are rebuilt together before
 * the adapter is notified.
 */
package com.sina.weibo.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.w.video.R;
import com.sina.deviceidjnisdk.DeviceId;
import com.sina.weibo.account.models.Country;
import com.sina.weibo.account.models.CountryList;
import com.sina.weibo.account.view.LetterIndexBar;
import com.sina.weibo.account.view.SelectCountryItemView;
import com.sina.weibo.account.view.SelectCountryTitleView;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.base.BaseLayoutActivity;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestParam;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends BaseLayoutActivity implements LetterIndexBar.OnIndexChangeListener {

    private LetterIndexBar indexBar;
    private ListView listView;
    private CountryAdapter adapter;
    private List<Country> countries;
    /**
     * Stays null until a load succeeds, so the index bar and adapter see no groups before then;
     * letter slots with no country stay null rather than empty.
     */
    private List<Country>[] countryGroups;
    /**
     * One title row for each non-empty group, followed by one row per country in that group; list
     * row n is positions.get(n).
     */
    private List<Position> positions = new ArrayList<Position>();
    /**
     * Set in the task's onPreExecute and cleared when the load finishes or is cancelled.
     */
    private boolean loading = false;
    private boolean selectionPending = false;
    private Dialog progressDialog;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_activity);
        setTitle(R.string.account_manger);
        indexBar = (LetterIndexBar) findViewById(R.id.libIndex);
        listView = (ListView) findViewById(R.id.lvCountry);
        indexBar.setIndexChangeListener(this);

        adapter = new CountryAdapter();
        listView.setAdapter(adapter);
        // Title rows make getItem return null, so tapping a section header does nothing.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Country country = (Country) adapter.getItem(position);
                if (country == null) {
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the picked country from the "code" and "name" extras of the
                // result intent.
                intent.putExtra("code", country.getCode());
                intent.putExtra("name", country.getName());
                setResult(RESULT_OK, intent);
                finish();
            }

        });
        preferences = getPreferences(0);
        // Starts the fetch on the shared executor; the list stays empty until onCountriesLoaded
        // swaps in the data.
        if (!loading) {
            final LoadCountriesTask task = new LoadCountriesTask();
            ExecutorManager.getInstance().execute(task);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgress();
    }

    @Override
    public void onIndexChanged(int index) {
        // The index bar's index is used directly as a group number, so 0 is the common section and
        // 1..26 are letters; out-of-range or empty groups are ignored.
        if (countryGroups == null || index >= countryGroups.length) {
            return;
        }
        if (countryGroups[index] == null) {
            return;
        }
        // indexOf calls equals on the search key, which matches only the title row of that group.
        // For example, with 3 common countries and group 1 next, the rows are
        // (0,-1),(0,0),(0,1),(0,2),(1,-1), so pos is 4.
        int pos = positions.indexOf(new Position(index, -1));
        listView.setSelection(pos);
    }

    // Group 0 holds the common countries, groups 1..26 hold countries by the first letter of their pinyin.
    private List<Country>[] buildPositions(List<Country> countries) {
        // 27 slots: one for the common section plus one for each letter a..z.
        List<Country>[] countryGroups = new ArrayList[27];
        boolean hasChina = false;
        countryGroups[0] = new ArrayList<>();
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            // The "0086" code is put at the head of group 0 and the three other listed codes are
            // appended in list order; these countries still fall through to the letter grouping,
            // so they appear twice.
            if (country.getCode().equals("0086")) {
                countryGroups[0].add(0, country);
                hasChina = true;
            } else if (country.getCode().equals("00852") ||
                    country.getCode().equals("00853") ||
                    country.getCode().equals("00886")) {
                countryGroups[0].add(country);
            }
            // The first pinyin character maps 'a' to 1 and 'z' to 26; for example 'c' gives 99 -
            // 97 + 1 = 3. Characters after 'z' give more than 26 and are skipped. The pinyin must
            // start with a lowercase letter to land in 1..26.
            int index = country.getPinyin().charAt(0) - 'a' + 1;
            if (index > 26) {
                continue;
            }
            if (countryGroups[index] == null) {
                countryGroups[index] = new ArrayList();
            }
            countryGroups[index].add(country);
        }

        // When the server list lacks the "0086" code, a local entry named from resources is put
        // first, so group 0 is never empty after a build.
        if (!hasChina) {
            Country country = new Country();
            country.setCode("0086");
            country.setName(getResources().getString(R.string.china_land));
            countryGroups[0].add(0, country);
        }
        return countryGroups;
    }

    /**
     * Flattens the groups into rows. For example, group 0 with two countries and group 3 with one
     * gives (0,-1),(0,0),(0,1),(3,-1),(3,0).
     */
    private List<Position> buildPositionList(List<Country>[] countryGroups) {
        List<Position> positions = new ArrayList<Position>();
        if (countryGroups != null) {
            for (int group = 0; group < countryGroups.length; group++) {
                List<Country> countryGroup = countryGroups[group];
                if (countryGroup == null || countryGroup.size() <= 0) {
                    continue;
                }
                for (int index = 0; index < countryGroup.size(); index++) {
                    if (index == 0) {
                        positions.add(new Position(group, -1));
                    }
                    positions.add(new Position(group, index));
                }
            }
        }
        return positions;
    }

    private void dismissProgress() {
        // Skips cancel while finishing. An IllegalArgumentException from cancel is caught so that
        // pausing cannot crash on it.
        if (progressDialog != null && !isFinishing()) {
            try {
                progressDialog.cancel();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the outer positions and countryGroups fields on every call, so replacing them and
     * calling notifyDataSetChanged is enough to refresh the list.
     */
    private class CountryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (positions != null) {
                return positions.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (positions != null && !positions.isEmpty()) {
                // A position equal to the size yields null, the same as a title row.
                if (position == positions.size()) {
                    return null;
                }
                Position pos = positions.get(position);
                if (pos.index == -1) {
                    return null;
                } else {
                    return countryGroups[pos.group].get(pos.index);
                }

            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Title and item rows share one recycle pool, so a recycled view may be of either
            // kind. It is reused only when its class fits the row, and otherwise a new view is
            // built.
            Position pos = positions.get(position);
            if (convertView == null) {
                if (pos.index == -1) {
                    return createTitleView(pos.group);
                } else {
                    final Country country = countryGroups[pos.group].get(pos.index);
                    final SelectCountryItemView view = new SelectCountryItemView(SelectCountryActivity.this, country.getName(), country.getCode());
                    convertView = view;
                }
            } else {
                if (pos.index == -1) {
                    if (convertView instanceof SelectCountryTitleView) {
                        // A recycled title view is retitled in place only for the common section;
                        // letter titles always get a fresh view from createTitleView.
                        if (pos.group == 0) {
                            SelectCountryTitleView title = (SelectCountryTitleView) convertView;
                            title.setTitle(getString(R.string.common_country));
                        } else {
                            convertView = createTitleView(pos.group);
                        }
                    } else {
                        convertView = createTitleView(pos.group);
                    }
                } else {
                    final Country country = countryGroups[pos.group].get(pos.index);
                    if (convertView instanceof SelectCountryTitleView) {
                        convertView = new SelectCountryItemView(SelectCountryActivity.this, country.getName(), country.getCode());
                    } else {
                        ((SelectCountryItemView) convertView).updateCountry(country.getName(), country.getCode());
                    }
                }
            }
            return convertView;
        }

        private SelectCountryTitleView createTitleView(int group) {
            final SelectCountryTitleView titleView = new SelectCountryTitleView(getApplicationContext());
            if (group == 0) {
                titleView.setTitle(getString(R.string.common_country));
            } else {
                // Group 1 gives 'A' and group 26 gives 'Z'.
                titleView.setTitle("" + (char)('A' + group - 1));
            }
            return titleView;
        }
    }

    // An index of -1 marks the title row of a group.
    private class Position {
        int group;
        int index;

        Position(int group, int index) {
            this.group = group;
            this.index = index;
        }

        // Only title rows compare equal, so indexOf finds a group's title row.
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Position)) {
                return false;
            }
            if (index != -1) {
                return false;
            }
            Position another = (Position) o;
            return group == another.group && index == another.index;
        }
    }

    @Override
    protected BaseLayoutActivity.TOOLBAR_MODE getToolbarMode() {
        return BaseLayoutActivity.TOOLBAR_MODE.OVERLY;
    }


    private class LoadCountriesTask extends ExtendedAsyncTask {

        private Throwable error;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground.
            loading = true;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return loadCountries((Void[]) params);
        }

        protected CountryList loadCountries(Void... params) {
            try {
                CountryList countries = requestCountries();
                // A missing or empty list is treated like a failure and returns null, but it
                // leaves error unset.
                if (countries != null && countries.countries != null && countries.countries.size() > 0) {
                    return countries;
                }
                return null;
            } catch (Throwable e) {
                // Any throwable from the request or parse is kept, so that onCountriesLoaded can
                // tell a failure from an empty result.
                error = e;
                return null;
            }
        }

        private CountryList requestCountries() throws Exception {
            IRequestService requestService = ApolloApplication.getSysCore().getAppService(IRequestService.class);
            CountryList countries = null;
            if (requestService != null) {
                // A GET with the device id as the "did" query parameter. If the request service is
                // absent, the method returns null without a request.
                RequestParam.Builder builder = new RequestParam.Builder(SelectCountryActivity.this)
                        .setShortUrl("https://api.account.example/2/register/areacode")
                        .addGetParam("did", DeviceId.getDeviceId(getApplicationContext()));
                // The response body is passed as a string to the CountryList constructor, which
                // parses it.
                countries = new CountryList(requestService.get(builder.build()).getString());
            }
            return countries;
        }

        @Override
        protected void onPostExecute(Object result) {
            onCountriesLoaded((CountryList) result);
        }

        protected void onCountriesLoaded(CountryList result) {
            dismissProgress();
            // After a caught failure the method returns before touching the list, which keeps its
            // previous contents.
            if (error != null && result == null) {
                return;
            }
            loading = false;
            if (result != null) {
                countries = result.countries;
                // The order matters: the groups must exist before the positions that index into
                // them, and the adapter is notified only after both are in place.
                countryGroups = buildPositions(countries);
                positions = buildPositionList(countryGroups);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
            // Clears the flag and hides any progress dialog without changing the list.
            loading = false;
            dismissProgress();
        }
    }
}
