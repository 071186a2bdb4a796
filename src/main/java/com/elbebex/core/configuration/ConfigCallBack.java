package com.elbebex.core.configuration;

import java.util.List;

/**
 * The outcome of an event-configuration request: the new version and the levels of the events,
 * which replace all earlier ones when replaceAll is set.
 */
public interface ConfigCallBack {
    void onConfig(int version, boolean replaceAll, List<Configuration> configurations);

    void onFailed();
}
