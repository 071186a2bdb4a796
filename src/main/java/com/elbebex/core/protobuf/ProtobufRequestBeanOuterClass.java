package com.elbebex.core.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Public parameters sent in every envelope (protobuf lite).
 */
public final class ProtobufRequestBeanOuterClass {

    private ProtobufRequestBeanOuterClass() {
    }

    public interface ProtobufRequestBeanOrBuilder extends MessageLiteOrBuilder {
    }

    /**
     * The public parameters of a request: who sends it, from which app and device.
     */
    public static final class ProtobufRequestBean extends GeneratedMessageLite<ProtobufRequestBean, ProtobufRequestBean.Builder> implements ProtobufRequestBeanOrBuilder {
        private static volatile Parser<ProtobufRequestBean> PARSER;

        private static final ProtobufRequestBean DEFAULT_INSTANCE = new ProtobufRequestBean();

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        private ProtobufRequestBean() {
        }

        private String appId_ = "";

        private String verName_ = "";

        private String verCode_ = "";

        private String pid_ = "";

        private String chanId_ = "";

        private String oid_ = "";

        private long ts_;

        private String mac_ = "";

        private String netModel_ = "";

        private String lang_ = "";

        private String sr_ = "";

        private String uhid_ = "";

        private String dhid_ = "";

        private String capBssid_ = "";

        private String capSsid_ = "";

        private String sn_ = "";

        private String imei_ = "";

        private String lati_ = "";

        private String longi_ = "";

        private String aracode_ = "";

        private String mapSP_ = "";

        private String userToken_ = "";

        private String origChanId_ = "";

        public String getDhid() {
            return dhid_;
        }

        public String getImei() {
            return imei_;
        }

        @Override
        public final void writeTo(CodedOutputStream output) throws IOException {
            if (!appId_.isEmpty()) {
                output.writeString(1, appId_);
            }
            if (!verName_.isEmpty()) {
                output.writeString(2, verName_);
            }
            if (!verCode_.isEmpty()) {
                output.writeString(3, verCode_);
            }
            if (!pid_.isEmpty()) {
                output.writeString(4, pid_);
            }
            if (!chanId_.isEmpty()) {
                output.writeString(5, chanId_);
            }
            if (!oid_.isEmpty()) {
                output.writeString(6, oid_);
            }
            if (ts_ != 0L) {
                output.writeInt64(7, ts_);
            }
            if (!mac_.isEmpty()) {
                output.writeString(8, mac_);
            }
            if (!netModel_.isEmpty()) {
                output.writeString(9, netModel_);
            }
            if (!lang_.isEmpty()) {
                output.writeString(10, lang_);
            }
            if (!sr_.isEmpty()) {
                output.writeString(11, sr_);
            }
            if (!uhid_.isEmpty()) {
                output.writeString(12, uhid_);
            }
            if (!dhid_.isEmpty()) {
                output.writeString(13, dhid_);
            }
            if (!capBssid_.isEmpty()) {
                output.writeString(14, capBssid_);
            }
            if (!capSsid_.isEmpty()) {
                output.writeString(15, capSsid_);
            }
            if (!sn_.isEmpty()) {
                output.writeString(16, sn_);
            }
            if (!imei_.isEmpty()) {
                output.writeString(17, imei_);
            }
            if (!lati_.isEmpty()) {
                output.writeString(18, lati_);
            }
            if (!longi_.isEmpty()) {
                output.writeString(19, longi_);
            }
            if (!aracode_.isEmpty()) {
                output.writeString(20, aracode_);
            }
            if (!mapSP_.isEmpty()) {
                output.writeString(21, mapSP_);
            }
            if (!userToken_.isEmpty()) {
                output.writeString(22, userToken_);
            }
            if (!origChanId_.isEmpty()) {
                output.writeString(23, origChanId_);
            }
        }

        @Override
        public final int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (!appId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, appId_);
            }
            if (!verName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, verName_);
            }
            if (!verCode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, verCode_);
            }
            if (!pid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, pid_);
            }
            if (!chanId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(5, chanId_);
            }
            if (!oid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, oid_);
            }
            if (ts_ != 0L) {
                size += CodedOutputStream.computeInt64Size(7, ts_);
            }
            if (!mac_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, mac_);
            }
            if (!netModel_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, netModel_);
            }
            if (!lang_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, lang_);
            }
            if (!sr_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(11, sr_);
            }
            if (!uhid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, uhid_);
            }
            if (!dhid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(13, dhid_);
            }
            if (!capBssid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(14, capBssid_);
            }
            if (!capSsid_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(15, capSsid_);
            }
            if (!sn_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(16, sn_);
            }
            if (!imei_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(17, imei_);
            }
            if (!lati_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(18, lati_);
            }
            if (!longi_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(19, longi_);
            }
            if (!aracode_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(20, aracode_);
            }
            if (!mapSP_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(21, mapSP_);
            }
            if (!userToken_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(22, userToken_);
            }
            if (!origChanId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(23, origChanId_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static ProtobufRequestBean parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ProtobufRequestBean getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new ProtobufRequestBean();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    ProtobufRequestBean other = (ProtobufRequestBean) arg1;
                    appId_ = visitor.visitString(!appId_.isEmpty(), appId_,
                            !other.appId_.isEmpty(), other.appId_);
                    verName_ = visitor.visitString(!verName_.isEmpty(), verName_,
                            !other.verName_.isEmpty(), other.verName_);
                    verCode_ = visitor.visitString(!verCode_.isEmpty(), verCode_,
                            !other.verCode_.isEmpty(), other.verCode_);
                    pid_ = visitor.visitString(!pid_.isEmpty(), pid_,
                            !other.pid_.isEmpty(), other.pid_);
                    chanId_ = visitor.visitString(!chanId_.isEmpty(), chanId_,
                            !other.chanId_.isEmpty(), other.chanId_);
                    oid_ = visitor.visitString(!oid_.isEmpty(), oid_,
                            !other.oid_.isEmpty(), other.oid_);
                    ts_ = visitor.visitLong(ts_ != 0L, ts_, other.ts_ != 0L, other.ts_);
                    mac_ = visitor.visitString(!mac_.isEmpty(), mac_,
                            !other.mac_.isEmpty(), other.mac_);
                    netModel_ = visitor.visitString(!netModel_.isEmpty(), netModel_,
                            !other.netModel_.isEmpty(), other.netModel_);
                    lang_ = visitor.visitString(!lang_.isEmpty(), lang_,
                            !other.lang_.isEmpty(), other.lang_);
                    sr_ = visitor.visitString(!sr_.isEmpty(), sr_,
                            !other.sr_.isEmpty(), other.sr_);
                    uhid_ = visitor.visitString(!uhid_.isEmpty(), uhid_,
                            !other.uhid_.isEmpty(), other.uhid_);
                    dhid_ = visitor.visitString(!dhid_.isEmpty(), dhid_,
                            !other.dhid_.isEmpty(), other.dhid_);
                    capBssid_ = visitor.visitString(!capBssid_.isEmpty(), capBssid_,
                            !other.capBssid_.isEmpty(), other.capBssid_);
                    capSsid_ = visitor.visitString(!capSsid_.isEmpty(), capSsid_,
                            !other.capSsid_.isEmpty(), other.capSsid_);
                    sn_ = visitor.visitString(!sn_.isEmpty(), sn_,
                            !other.sn_.isEmpty(), other.sn_);
                    imei_ = visitor.visitString(!imei_.isEmpty(), imei_,
                            !other.imei_.isEmpty(), other.imei_);
                    lati_ = visitor.visitString(!lati_.isEmpty(), lati_,
                            !other.lati_.isEmpty(), other.lati_);
                    longi_ = visitor.visitString(!longi_.isEmpty(), longi_,
                            !other.longi_.isEmpty(), other.longi_);
                    aracode_ = visitor.visitString(!aracode_.isEmpty(), aracode_,
                            !other.aracode_.isEmpty(), other.aracode_);
                    mapSP_ = visitor.visitString(!mapSP_.isEmpty(), mapSP_,
                            !other.mapSP_.isEmpty(), other.mapSP_);
                    userToken_ = visitor.visitString(!userToken_.isEmpty(), userToken_,
                            !other.userToken_.isEmpty(), other.userToken_);
                    origChanId_ = visitor.visitString(!origChanId_.isEmpty(), origChanId_,
                            !other.origChanId_.isEmpty(), other.origChanId_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                appId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                verName_ = input.readStringRequireUtf8();
                            } else if (tag == 26) {
                                verCode_ = input.readStringRequireUtf8();
                            } else if (tag == 34) {
                                pid_ = input.readStringRequireUtf8();
                            } else if (tag == 42) {
                                chanId_ = input.readStringRequireUtf8();
                            } else if (tag == 50) {
                                oid_ = input.readStringRequireUtf8();
                            } else if (tag == 56) {
                                ts_ = input.readInt64();
                            } else if (tag == 66) {
                                mac_ = input.readStringRequireUtf8();
                            } else if (tag == 74) {
                                netModel_ = input.readStringRequireUtf8();
                            } else if (tag == 82) {
                                lang_ = input.readStringRequireUtf8();
                            } else if (tag == 90) {
                                sr_ = input.readStringRequireUtf8();
                            } else if (tag == 98) {
                                uhid_ = input.readStringRequireUtf8();
                            } else if (tag == 106) {
                                dhid_ = input.readStringRequireUtf8();
                            } else if (tag == 114) {
                                capBssid_ = input.readStringRequireUtf8();
                            } else if (tag == 122) {
                                capSsid_ = input.readStringRequireUtf8();
                            } else if (tag == 130) {
                                sn_ = input.readStringRequireUtf8();
                            } else if (tag == 138) {
                                imei_ = input.readStringRequireUtf8();
                            } else if (tag == 146) {
                                lati_ = input.readStringRequireUtf8();
                            } else if (tag == 154) {
                                longi_ = input.readStringRequireUtf8();
                            } else if (tag == 162) {
                                aracode_ = input.readStringRequireUtf8();
                            } else if (tag == 170) {
                                mapSP_ = input.readStringRequireUtf8();
                            } else if (tag == 178) {
                                userToken_ = input.readStringRequireUtf8();
                            } else if (tag == 186) {
                                origChanId_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (ProtobufRequestBean.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<ProtobufRequestBean, Builder> implements ProtobufRequestBeanOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            public Builder setAppId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.appId_ = value;
                return this;
            }

            public Builder setVerName(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.verName_ = value;
                return this;
            }

            public Builder setVerCode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.verCode_ = value;
                return this;
            }

            public Builder setPid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.pid_ = value;
                return this;
            }

            public Builder setChanId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.chanId_ = value;
                return this;
            }

            public Builder setOid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.oid_ = value;
                return this;
            }

            public Builder setTs(long value) {
                copyOnWrite();
                instance.ts_ = value;
                return this;
            }

            public Builder setMac(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.mac_ = value;
                return this;
            }

            public Builder setNetModel(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.netModel_ = value;
                return this;
            }

            public Builder setLang(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.lang_ = value;
                return this;
            }

            public Builder setSr(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.sr_ = value;
                return this;
            }

            public Builder setUhid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.uhid_ = value;
                return this;
            }

            public String getDhid() {
                return instance.getDhid();
            }

            public Builder setDhid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.dhid_ = value;
                return this;
            }

            public Builder setCapBssid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.capBssid_ = value;
                return this;
            }

            public Builder setCapSsid(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.capSsid_ = value;
                return this;
            }

            public Builder setSn(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.sn_ = value;
                return this;
            }

            public String getImei() {
                return instance.getImei();
            }

            public Builder setImei(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.imei_ = value;
                return this;
            }

            public Builder setLati(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.lati_ = value;
                return this;
            }

            public Builder setLongi(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.longi_ = value;
                return this;
            }

            public Builder setAracode(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.aracode_ = value;
                return this;
            }

            public Builder setMapSP(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.mapSP_ = value;
                return this;
            }

            public Builder setUserToken(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.userToken_ = value;
                return this;
            }

            public Builder setOrigChanId(String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                copyOnWrite();
                instance.origChanId_ = value;
                return this;
            }
        }
    }

}
