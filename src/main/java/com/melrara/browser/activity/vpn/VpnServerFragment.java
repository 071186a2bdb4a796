/*
 * Lists the servers VpnManager reports, with an extra first row for automatic selection, and marks
 * the row that matches the connected server. Tapping a row writes the choice into
 * VPNContainerActivity.vpnListener and goes back: a server, or null for automatic.
 * VpnConnectFragment reads that field in initView. getCountryName turns a server's flag code into
 * a country name in the app's language and is shared with VpnConnectFragment.
 */
package com.melrara.browser.activity.vpn;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import co.allconnected.lib.VpnManager;
import co.allconnected.lib.model.ServerItem;
import co.allconnected.lib.model.VpnServer;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.ChangeLanguageHelper;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.view.TitleBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VpnServerFragment extends BaseFragment {

    @Bind(R.id.fake_status_bar) View fake_status_bar;
    @Bind(R.id.tbv_vpn_server) TitleBarView tbv_vpn_server;
    @Bind(R.id.rv_vpn_server) RecyclerView rv_vpn_server;

    private VPNContainerActivity containerActivity;
    VpnManager vpnManager;

    /**
     * Snapshot taken in initView. The adapter indexes it with position minus one.
     */
    List<ServerItem> servers = null;

    /**
     * Connected server at the time the list was built. It is used only to place the checkbox.
     */
    VpnServer currentServer = null;
    /**
     * Country-code-to-name cache shared by all callers. It is null until the first getCountryName
     * call.
     */
    public static Map<String, String> countryNames;

    public static VpnServerFragment newInstance() {
        return new VpnServerFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vpn_server;
    }

    @Override
    public void initView(View view) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
        containerActivity = (VPNContainerActivity) getActivity();
        tbv_vpn_server.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }
        });
        getActivity();
        vpnManager = new VpnManager();
        servers = vpnManager.getServers();
        currentServer = vpnManager.getConnectedServer();
        rv_vpn_server.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_vpn_server.setAdapter(new VpnServerAdapter());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ScreenUtils.adaptHeight(getActivity(), getActivity().getApplication());
    }

    public static String getCountryName(String countryCode) {
        if (countryNames == null) {
            Map<String, String> countries = new HashMap<>();
            final Locale locale = ChangeLanguageHelper.getLocale();
            // getDisplayCountry below uses the default display locale, so setting the default
            // makes it return names in the app's chosen language. This also changes the default
            // for the whole process.
            Locale.setDefault(locale);
            for (Locale eachLocale: Locale.getAvailableLocales()) {
                String code = eachLocale.getCountry();
                // Language-only locales have no country code and are skipped. Several locales can
                // share a code, but the display name depends only on the country, so overwriting
                // gives the same value.
                if (code == null || code.length() == 0) {
                    continue;
                }
                countries.put(code, eachLocale.getDisplayCountry());
            }
            // Built only once. A later language change does not rebuild it while countryNames
            // stays non-null.
            countryNames = countries;
        }

        String name = countryNames.get(countryCode);
        // A code that no available locale carries is returned unchanged, so the row still shows
        // text.
        return name != null ? name : countryCode;
    }

    public class VpnServerAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VpnServerHolder(LayoutInflater.from(getContext()).inflate(R.layout.vpn_server_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VpnServerHolder vpnServerHolder = (VpnServerHolder) holder;
            // Reset on every bind, because a recycled holder may come from the automatic row,
            // where the icon was hidden.
            vpnServerHolder.iv_server_item_signal.setVisibility(View.VISIBLE);
            // Row 0 is the automatic choice, and it is checked only when nothing is connected.
            if (position == 0) {
                vpnServerHolder.tv_server_item_name.setText(R.string.vpn_server_auto_connect);
                if (currentServer == null) {
                    vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_checkbox_icon);
                } else {
                    vpnServerHolder.iv_server_item_signal.setVisibility(View.GONE);
                }
            } else {
                final int mPosition = position - 1;

                if (servers.get(mPosition) != null && servers.get(mPosition).server != null) {
                    String code = servers.get(mPosition).server.flag;
                    String name = getCountryName(code);
                    vpnServerHolder.tv_server_item_name.setText(name);
                    // Signal levels 1 to 3 get their own images. Any other value, including 0 or
                    // anything above 3, shows the level-4 image.
                    switch (servers.get(mPosition).signalLevel) {
                        case 1:
                            vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_signal_1);
                            break;
                        case 2:
                            vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_signal_2);
                            break;
                        case 3:
                            vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_signal_3);
                            break;
                        default:
                            vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_signal_4);
                            break;
                    }

                    if (currentServer != null) {
                        // Matched by toString, as in VpnConnectFragment. On a match the checkbox
                        // replaces the signal image.
                        if (TextUtils.equals(servers.get(mPosition).server.toString(), currentServer.toString())) {
                            vpnServerHolder.iv_server_item_signal.setImageResource(R.drawable.vpn_checkbox_icon);
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the automatic choice. A null list shows no rows at all, not even
            // that one.
            if (servers != null) {
                return servers.size() + 1;
            }
            return 0;
        }
    }

    public class VpnServerHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_server_item_name) TextView tv_server_item_name;
        @Bind(R.id.iv_server_item_signal) ImageView iv_server_item_signal;

        public VpnServerHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (containerActivity != null && !containerActivity.isFinishing()) {
                        String key = "1";
                        // Subtracting one undoes the shift for the automatic row. Row 0 stores
                        // null, and the stats key is 1 for automatic and 2 for a specific server.
                        if (getAdapterPosition() > 0) {
                            containerActivity.vpnListener = servers.get(getAdapterPosition() - 1).server;
                            key = "2";
                        } else {
                            containerActivity.vpnListener = null;
                        }
                        getActivity().onBackPressed();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("server", key);
                        StatsReporter.reportWithParams("lsbr_select_server", params);
                    }
                }
            });
        }
    }

}
