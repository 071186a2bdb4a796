package com.elbebex.core.network.utils;

import com.elbebex.core.WkSecretKey;
import com.elbebex.core.business.IPubParams;
import com.elbebex.core.business.PubParamsImp;
import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.network.NEPBResponse;
import com.elbebex.core.network.NEPublicMangers;
import com.elbebex.core.protobuf.ProtobufRequestBeanOuterClass.ProtobufRequestBean;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * The envelope of the event and event-config requests, laid out as PBUtils lays it out, with the
 * public parameters and AES key of NEPublicMangers. All ints are 4 bytes, big-endian.
 * Request: 0 | security params length | security params | AES(gzip(count | public params length |
 * public params | for each param: pid, length, data)). Reply: 0 | gzip flag | key | AES(count | for
 * each entry: pid, length, data), or a non-zero int and an error model.
 */
public class NEPBUtils {

    public static byte[] getRequest(String encVersion, String pid, byte[] data) {
        try {
            IPubParams params = NEPublicMangers.getInstance().mPubParams;
            byte[] pub = getPublicParams().toByteArray();
            ByteArrayOutputStream busi = new ByteArrayOutputStream();
            busi.write(2);
            busi.write(NEHexDump.toByteArray(pub.length));
            busi.write(pub);
            busi.write(NEHexDump.toByteArray(Integer.parseInt(pid)));
            busi.write(NEHexDump.toByteArray(data.length));
            busi.write(data);
            byte[] body = WkSecretKey.aes(Cipher.ENCRYPT_MODE, NEGZipUtils.compress(busi.toByteArray()),
                    params.getAesKey(), params.getAesIv());
            byte[] sec = getSecurityParams(params.getAppId(), encVersion, WkSecretFactory.getDefaultConfig().mMD5Key);
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            request.write(0);
            request.write(NEHexDump.toByteArray(sec.length));
            request.write(sec);
            request.write(body);
            return request.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * The last entry of a reply (code 0), or its error (code -1); -3 when nothing is left after
     * unzipping, null when the reply has no entry.
     */
    public static NEPBResponse getResponse(byte[] data) throws GeneralSecurityException {
        ByteBuffer reply = ByteBuffer.wrap(data);
        if (reply.getInt() != 0) {
            return new NEPBResponse(-1, Arrays.copyOfRange(data, 4, data.length));
        }
        boolean gzip = reply.get() == 1;
        IPubParams params = NEPublicMangers.getInstance().mPubParams;
        byte[] busi = WkSecretKey.aes(Cipher.DECRYPT_MODE, Arrays.copyOfRange(data, 6, data.length),
                params.getAesKey(), params.getAesIv());
        if (gzip) {
            busi = NEGZipUtils.unGZip(busi);
        }
        if (busi == null || busi.length == 0) {
            return new NEPBResponse(-3, null);
        }
        ByteBuffer entries = ByteBuffer.wrap(busi);
        NEPBResponse response = null;
        for (int count = entries.get(); count > 0; count--) {
            entries.getInt();
            byte[] entry = new byte[entries.getInt()];
            entries.get(entry);
            response = new NEPBResponse(0, entry);
        }
        return response;
    }

    /**
     * Who sends the envelope, signed: app id, encryption version, time, sign type "m" and the MD5
     * signature of these (WkSecretKey.sign).
     */
    public static byte[] getSecurityParams(String appId, String encVersion, String md5Key) throws IOException {
        HashMap<String, String> sec = new HashMap<>();
        sec.put("appId", appId);
        sec.put("et", encVersion);
        sec.put("ts", String.valueOf(System.currentTimeMillis()));
        sec.put("st", "m");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, sec.get("appId"));
        out.writeString(2, sec.get("et"));
        out.writeString(3, sec.get("ts"));
        out.writeString(4, sec.get("st"));
        out.writeString(5, WkSecretKey.sign(sec, md5Key));
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * The public parameters of the app and the device, as they are now.
     */
    public static ProtobufRequestBean getPublicParams() {
        IPubParams p = NEPublicMangers.getInstance().mPubParams;
        PubParamsImp d = NEPublicMangers.getInstance().mPubParamsImp;
        ProtobufRequestBean.Builder builder = ProtobufRequestBean.newBuilder()
                .setAppId(text(p.getAppId())).setPid(text(p.getPid())).setChanId(text(p.getChanId()))
                .setUhid(text(p.getUHID())).setDhid(text(p.getDHID())).setSn(text(p.getSN()))
                .setOid(text(p.getOid())).setSr(text(p.getSR())).setLati(text(p.getLati()))
                .setLongi(text(p.getLongi())).setAracode(text(p.getAraCode())).setMapSP(text(p.getMapSp()))
                .setOrigChanId(text(p.getOrigChanId())).setUserToken(text(p.getUserToken()));
        if (d != null) {
            builder.setNetModel(d.getNetModel()).setVerCode(String.valueOf(d.getVerCode()))
                    .setVerName(d.getVerName()).setLang(d.getLanguage()).setMac(text(d.getMac()))
                    .setImei(d.getIMEI()).setCapBssid(d.getBssid()).setCapSsid(d.getSsid()).setTs(d.getTs());
        }
        return builder.build();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
