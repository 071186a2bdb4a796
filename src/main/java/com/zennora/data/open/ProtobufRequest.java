package com.zennora.data.open;

import com.elbebex.core.network.utils.NEGZipUtils;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zennora.openapi.common.WKCommon;

import java.util.Map;

public class ProtobufRequest extends HttpRequest {

    public ProtobufRequest(String url, Map<String, String> postParams) {
        super(1, url, encodeRequestBody(postParams));
        headers.put("Content-Type", "application/octet-stream");
        headers.put("User-Agent", "a");
    }

    private UploadResult<String> parseResponse(byte[] rawResponse, int responseBodyIndex) {
        if (rawResponse.length < responseBodyIndex + 2) {
            return UploadResult.create(-100, null, "response length error");
        }
        byte zf = rawResponse[responseBodyIndex++];
        byte cf = rawResponse[responseBodyIndex++];
        Logger2.d("response zf = %d, cf = %c", zf, cf);

        final byte[] encBody = new byte[rawResponse.length - responseBodyIndex];
        System.arraycopy(rawResponse, responseBodyIndex, encBody, 0, encBody.length);
        byte[] decBody = AesUtil.decryptAes(encBody, WKCommon.getInstance().getAesKey(), WKCommon.getInstance().getAesIv());
        if (decBody == null || decBody.length == 0) {
            return UploadResult.create(-100, null, "response decrypt error");
        }

        if (zf == 1) {
            decBody = NEGZipUtils.unGZip(decBody);
            if (decBody == null || decBody.length == 0) {
                return UploadResult.create(-100, null, "response unGzip error");
            }
        }

        byte resMsgNum = decBody[0];
        boolean success = false;

        int bodyOff = 1;
        for (int i = 0; i < resMsgNum; i++) {
            if (decBody.length - bodyOff < 8) {
                return UploadResult.create(-100, null, "response length error");
            }
            byte[] resTypeBuf = new byte[4];
            System.arraycopy(decBody, bodyOff, resTypeBuf, 0, 4);
            bodyOff += 4;

            byte[] resLenBuf = new byte[4];
            System.arraycopy(decBody, bodyOff, resLenBuf, 0, 4);
            bodyOff += 4;

            int resLen = PacketUtil.bytesToInt(resLenBuf);
            if (resLen < 0 || resLen > decBody.length - bodyOff) {
                return UploadResult.create(-100, null, "response length error");
            }
            byte[] resBuf = new byte[resLen];
            System.arraycopy(decBody, bodyOff, resBuf, 0, resBuf.length);
            bodyOff += resBuf.length;

            try {
                ResponseProto.ResponseMessage pidResponse = ResponseProto.ResponseMessage.parseFrom(resBuf);
                Logger2.d("pidResponse[code = %s, msg = %s]", pidResponse.getCode(), pidResponse.getMsg());
                if ("0".equals(pidResponse.getCode())) {
                    success = true;
                } else {
                    String err = String.format("response return error[code=%s,msg=%s]", pidResponse.getCode(), pidResponse.getMsg());
                    return UploadResult.create(-100, null, err);
                }
            } catch (InvalidProtocolBufferException e) {
                return UploadResult.create(-100, null, "response protobuf parse error");
            }
        }
        if (success) {
            return UploadResult.create(200, null);
        } else {
            return UploadResult.create(-100, null, "response unknown error");
        }
    }

    private UploadResult<String> parseErrorResponse(byte[] rawResponse, int resCodeOff) {
        final byte[] pbBody = new byte[rawResponse.length - resCodeOff];
        System.arraycopy(rawResponse, resCodeOff, pbBody, 0, pbBody.length);
        try {
            ResponseProto.ResponseMessage response = ResponseProto.ResponseMessage.parseFrom(pbBody);
            String err = String.format("response code error[code=%s,msg=%s]", response.getCode(), response.getMsg());
            return UploadResult.create(-100, null, err);
        } catch (InvalidProtocolBufferException e) {
            return UploadResult.create(-100, null, "response protobuf parse error");
        }
    }

    private static byte[] encodeRequestBody(Map<String, String> reqParams) {
        DcProto.DcRequestProto.DcRequestProtoBuilder b = DcProto.DcRequestProto.newBuilder();
        b.setDcType(reqParams.get("dcType"));
        b.setMsg(reqParams.get("msg"));
        return PacketUtil.buildPacket(reqParams.get("pid"), reqParams, b.build().toByteArray());
    }

    @Override
    protected UploadResult<String> handleResponse(RawResponse response) {
        UploadResult<String> result = checkResponse(response);
        if (result != null) {
            return result;
        }
        byte[] rawResponse = response.data;
        if (rawResponse == null || rawResponse.length < 4) {
            return UploadResult.create(-100, null, "response length error");
        }
        // 解析响应码
        byte[] byteCode = new byte[4];
        System.arraycopy(rawResponse, 0, byteCode, 0, byteCode.length);

        int code = PacketUtil.bytesToInt(byteCode);
        Logger2.d("response code = " + code);
        if (code == 0) {
            return parseResponse(rawResponse, 4);
        } else {
            return parseErrorResponse(rawResponse, 4);
        }
    }
}
