/*
 * Builds encrypted request packets and unpacks response packets for a protobuf-based server
 * protocol; the app's server wrapper supplies encryption and the security and public parameters. A
 * request flows from getRequest through packageReqBytes: assembleBusiBytes lays out the public
 * params and each pid's payload, the result is gzip-compressed and encrypted, and
 * packageSecBusiBytes adds a version byte and the security params in front. getResponse reads a
 * header, decrypts, optionally gunzips and splits the pid entries into a PBResponse. Lengths, pids
 * and response versions are four-byte big-endian, via int2byte and byte2int.
 */
package com.elbebex.core.protobuf;

import com.belvodor.http.BelvodorLog;
import com.elbebex.core.WkServerPBWrapper;
import com.elbebex.core.network.utils.NEGZipUtils;
import com.melrara.browser.BrowserApp;

import org.json.JSONException;
import org.json.JSONObject;

public class PBUtils {
    /**
     * Written as the single leading byte of every request packet; responses instead start with a
     * four-byte version.
     */
    private static final byte PACKET_VERSION = 0;

    /**
     * Wraps extdata in a JSON object, with the current time in milliseconds stored as a string
     * under "cts"; returns "" if JSONObject rejects a value.
     */
    private static String stringToJson(String extdata) {
        JSONObject pbReq = new JSONObject();
        try {
            pbReq.put("cts", String.valueOf(System.currentTimeMillis()));
            pbReq.put("ext", extdata);
            return pbReq.toString();
        } catch (JSONException e) {
            BelvodorLog.printException(e);
        }
        return "";
    }

    /**
     * Layout: count, public params length and data, then pid, size and data
     * for each business param.
     *
     * @param data
     * @param pids
     * @param byteParams
     * @return
     */
    private static byte[] assembleBusiBytes(byte data[], String[] pids,
            byte[][] byteParams) {
        try {
            // The count includes the public params block as one entry, so one business param gives
            // a count of 2.
            byte count = (byte) (byteParams.length + 1);

            // The public data needs 1 count byte plus 4 length bytes, and each param adds 4 pid
            // bytes and 4 size bytes; for example, 10 public bytes and one 20-byte param give
            // 10+5+28 = 43.
            int byteParamsLength = data.length + 5 + 0;

            for (byte[] byteParam : byteParams) {
                byteParamsLength += byteParam.length + 8;
            }

            byte[] rst = new byte[byteParamsLength];

            int pos = 0;
            rst[pos] = count;
            pos++;

            byte[] publicParamLen = int2byte(data.length);
            System.arraycopy(publicParamLen, 0, rst, pos, publicParamLen.length);
            pos += publicParamLen.length;

            System.arraycopy(data, 0, rst, pos, data.length);
            pos += data.length;

            // pids and byteParams are paired by index; a non-numeric pid, or fewer params than
            // pids, throws, and the catch returns an empty array.
            for (int i = 0; i < pids.length; i++) {
                byte[] pid = int2byte(Integer.parseInt(pids[i]));
                System.arraycopy(pid, 0, rst, pos, pid.length);
                pos += pid.length;

                byte[] byteParamSize = int2byte(byteParams[i].length);
                System.arraycopy(byteParamSize, 0, rst, pos, byteParamSize.length);
                pos += byteParamSize.length;

                System.arraycopy(byteParams[i], 0, rst, pos,
                        byteParams[i].length);
                pos += byteParams[i].length;
            }

            return rst;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Big-endian: {0,0,1,0} gives 256. An array shorter than four bytes, or null, returns 0.
     */
    public static int byte2int(byte[] res) {
        try {
            int targets = 0;

            targets = (res[0] & 0xff) << 24 | (res[1] & 0xff) << 16
                    | (res[2] & 0xff) << 8 | res[3] & 0xff;
            return targets;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Replaces data with its gzip form; if compression throws, the original bytes come back
     * unchanged, so the result may be uncompressed.
     */
    private static byte[] compress(byte[] data) {
        try {
            data = NEGZipUtils.compress(data);
        } catch (Exception e) {
            BelvodorLog.printException(e);
        }

        return data;
    }

    /**
     * Builds a request packet for a single pid.
     *
     * @param encVersion
     * @param pid
     * @param byteParam
     * @return
     */
    public static byte[] getRequest(boolean compress, boolean gzip,
            String encVersion, String pid, byte[] byteParam) {
        // Any failure, including in the server wrapper calls, returns an empty array instead of
        // throwing.
        try {
            byte[] sec = BrowserApp.getServerWrapper()
                    .getSecurityParamsPBNew(compress, encVersion);
            byte[] pub = BrowserApp.getServerWrapper().getPublicParamsPBNew();
            return packageReqBytes(gzip, compress, encVersion, sec, pub,
                    new String[] { pid }, new byte[][] { byteParam });
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * Header layout: bytes 0-3 hold a big-endian version, byte 4 the gzip flag and byte 5 a single
     * key byte, and the rest is encrypted business data. Any exception, such as a packet too short
     * for its header, yields null.
     */
    public static PBResponse getResponse(byte[] data, boolean isCombine, byte[] desKey) {
        try {
            byte[] byteVersion = new byte[4];
            System.arraycopy(data, 0, byteVersion, 0, byteVersion.length);
            // Version 0 marks business data; any other value sends the bytes after the version to
            // PBResponse with code -1, which parses them as an error message.
            if (byte2int(byteVersion) == 0) {
                byte gzipFlag = data[4];
                byte[] key = new byte[1];
                // The key byte becomes a one-character String, decoded with the platform default
                // charset, before it is passed to decrypt.
                key[0] = data[5];
                byte[] busiData = new byte[data.length - 6];
                System.arraycopy(data, 6, busiData, 0, busiData.length);
                byte[] busi = null;
                // isCombine selects the wrapper's four-argument decrypt with both extra flags set
                // to true; otherwise the two-argument form is used.
                if (isCombine) {
                    busi = BrowserApp.getServerWrapper().decrypt(busiData, new String(key), true, true);
                } else {
                    busi = BrowserApp.getServerWrapper().decrypt(busiData, new String(key));
                }

                // Null or empty decryption output gives code -2. After an optional unGZip, which
                // returns null on bad input, empty or null bytes give code -3.
                if (busi != null && busi.length != 0) {
                    if (gzipFlag == 1) {
                        busi = NEGZipUtils.unGZip(busi);
                    }
                    if (busi == null || busi.length == 0) {
                        return new PBResponse(-3, null);
                    }

                    byte[] pid = null;
                    byte[] busiSize = null;
                    byte[] busiDatum = null;
                    int pos = 0;
                    // count is a signed byte, so values of 128 or more are negative and skip the
                    // loop; a count of 0 returns null.
                    byte count = busi[pos];
                    pos++;
                    PBResponse response = null;
                    // Each entry is 4 pid bytes, 4 size bytes and then size payload bytes.
                    // response is replaced on every pass, so only the last entry's payload is
                    // returned and the pid is only logged. A size that runs past the buffer throws
                    // and yields null.
                    for (int i = 0; i < count; i++) {
                        pid = new byte[4];
                        System.arraycopy(busi, pos, pid, 0, pid.length);
                        pos += 4;
                        int c = byte2int(pid);

                        busiSize = new byte[4];
                        System.arraycopy(busi, pos, busiSize, 0, busiSize.length);
                        pos += 4;
                        int v = byte2int(busiSize);

                        busiDatum = new byte[v];
                        System.arraycopy(busi, pos, busiDatum, 0,
                                busiDatum.length);
                        pos += busiDatum.length;

                        BelvodorLog.debug("response pid:" + c);
                        response = new PBResponse(0, busiDatum);
                    }

                    return response;
                } else {
                    return new PBResponse(-2, null);
                }
            } else {
                byte[] publicParamsData = new byte[data.length - 4];
                System.arraycopy(data, 4, publicParamsData, 0,
                        publicParamsData.length);
                return new PBResponse(-1, publicParamsData);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same header parsing, status codes and entry splitting as the overload above, but always
     * decrypts with the two-argument form.
     */
    public static PBResponse getResponse(byte[] data, byte[] desKey) {
        try {
            byte[] byteVersion = new byte[4];
            System.arraycopy(data, 0, byteVersion, 0, byteVersion.length);
            if (byte2int(byteVersion) == 0) {
                byte gzipFlag = data[4];
                byte[] key = new byte[1];
                key[0] = data[5];
                byte[] busiData = new byte[data.length - 6];
                System.arraycopy(data, 6, busiData, 0, busiData.length);
                WkServerPBWrapper wrapper = BrowserApp.getServerWrapper();
                byte[] busi = wrapper.decrypt(busiData, new String(key));

                if (busi != null && busi.length != 0) {
                    if (gzipFlag == 1) {
                        busi = NEGZipUtils.unGZip(busi);
                    }
                    if (busi == null || busi.length == 0) {
                        return new PBResponse(-3, null);
                    }

                    byte[] pid = null;
                    byte[] busiSize = null;
                    byte[] busiDatum = null;
                    int pos = 0;
                    byte count = busi[pos];
                    pos++;
                    PBResponse response = null;
                    for (int i = 0; i < count; i++) {
                        pid = new byte[4];
                        System.arraycopy(busi, pos, pid, 0, pid.length);
                        pos += 4;
                        int c = byte2int(pid);

                        busiSize = new byte[4];
                        System.arraycopy(busi, pos, busiSize, 0, busiSize.length);
                        pos += 4;
                        int v = byte2int(busiSize);

                        busiDatum = new byte[v];
                        System.arraycopy(busi, pos, busiDatum, 0,
                                busiDatum.length);
                        pos += busiDatum.length;

                        BelvodorLog.debug("response pid:" + c);
                        response = new PBResponse(0, busiDatum);
                    }

                    return response;
                } else {
                    return new PBResponse(-2, null);
                }
            } else {
                byte[] publicParamsData = new byte[data.length - 4];
                System.arraycopy(data, 4, publicParamsData, 0,
                        publicParamsData.length);
                return new PBResponse(-1, publicParamsData);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inverse of byte2int: 300 gives {0, 0, 1, 0x2C}. This is the same layout as
     * NEHexDump.toByteArray(int).
     */
    public static byte[] int2byte(int ret) {
        try {
            byte[] intbyte = new byte[4];
            intbyte[0] = (byte) ((ret >> 24) & 0xFF);
            intbyte[1] = (byte) ((ret >> 16) & 0xFF);
            intbyte[2] = (byte) ((ret >> 8) & 0xFF);
            intbyte[3] = (byte) (ret & 0xFF);
            return intbyte;
        } catch (Exception e) {
        }
        return new byte[0];
    }

    /**
     * The steps run assemble, gzip, encrypt and then add the header; getResponse undoes the
     * business part in reverse, decrypting before it gunzips. The block is always gzipped here
     * whatever the boolean flags, which are only forwarded to encrypt together with encParam.
     */
    private static byte[] packageReqBytes(boolean encVersion, boolean gzip,
            String encParam, byte[] secureParams,
            byte[] publicParams, String pids[], byte[]... busiData) {
        try {
            byte[] busiBytes = assembleBusiBytes(publicParams, pids, busiData);
            busiBytes = compress(busiBytes);
            busiBytes = BrowserApp.getServerWrapper().encrypt(busiBytes, encParam,
                    encVersion, gzip);

            return packageSecBusiBytes(secureParams, busiBytes);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static byte[] packageSecBusiBytes(byte[] secureParamsData,
            byte[] busiData) {
        try {
            // Layout: a version byte, a 4-byte secure-params length, the secure params, then the
            // business bytes with no length field, so they run to the end. For example, 12 secure
            // and 100 business bytes give 117.
            byte[] data = new byte[1 + 4 + secureParamsData.length
                    + busiData.length];

            int offset = 0;
            byte packetVersion = PACKET_VERSION;
            data[offset] = packetVersion;
            offset += 1;

            byte[] secureParamsLength = int2byte(secureParamsData.length);
            System.arraycopy(secureParamsLength, 0, data, offset,
                    secureParamsLength.length);
            offset += 4;

            System.arraycopy(secureParamsData, 0, data, offset,
                    secureParamsData.length);
            offset += secureParamsData.length;

            System.arraycopy(busiData, 0, data, offset, busiData.length);

            return data;
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
