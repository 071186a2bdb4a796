package com.zennora.data.open;

import java.util.HashMap;
import java.util.Map;

public abstract class NetworkRequest<T> {
    public final Map<String, String> headers = new HashMap<>();
    public int connectTimeout = 20000;
    public int readTimeout = 30000;

    public abstract UploadResult<T> execute();
}
