package com.sellevia.flexlm.message;

import com.sellevia.flexlm.FlexLmException;

/**
 * Base for the wire formats: each message type has a matching encode and decode pair here, and
 * createCodec picks the concrete subclass from the first byte of the encoded data.
 */
public abstract class MessageCodec {
    protected static final byte FORMAT_MARKER = '/';  // leading byte that selects the FlexLmCodec

    /**
     * Implementations may reject the header with FlexLmException; the returned int is left to each
     * subclass to define.
     */
    protected abstract int parseHeader(byte[] data) throws FlexLmException;

    protected abstract int readFlag(byte[] data, int index);

    protected abstract int readCount(byte[] data);

    protected abstract void writeHeader(byte[] data);

    /**
     * isComplete and isValid are separate checks on the same buffer, so a subclass can report a
     * buffer as complete yet still invalid.
     */
    protected abstract boolean isComplete(byte[] data);

    protected abstract boolean isValid(byte[] data);

    protected abstract void writeFlag(byte[] data, int value);

    /**
     * The index selects which record position in data is filled from the block, so the position
     * scheme must agree with readFlag's index.
     */
    protected abstract void fillRecord(byte[] data, HashBlock block, int index);

    /**
     * Every encode method here must produce bytes its paired decode method accepts in the same
     * subclass, because createCodec picks one codec per message.
     */
    protected abstract byte[] encodeStringFieldsMessage(StringFieldsMessage message);

    protected abstract StringFieldsMessage decodeStringFieldsMessage(byte[] data);

    protected abstract byte[] encodeFeatureMessage(FeatureMessage message);

    protected abstract FeatureMessage decodeFeatureMessage(byte[] data);

    protected abstract byte[] encodeIntFieldsMessage(IntFieldsMessage message);

    protected abstract IntFieldsMessage decodeIntFieldsMessage(byte[] data);

    protected abstract byte[] encodeStringBooleanMessage(StringBooleanMessage message);

    protected abstract StringBooleanMessage decodeStringBooleanMessage(byte[] data);

    protected abstract byte[] encodeMixedFieldsMessage(MixedFieldsMessage message);

    protected abstract MixedFieldsMessage decodeMixedFieldsMessage(byte[] data);

    protected abstract byte[] encodeSettingsRecord(SettingsRecord message);

    protected abstract SettingsRecord decodeSettingsRecord(byte[] data);

    protected abstract byte[] encodeLicenseRequest(LicenseRequest message);

    protected abstract LicenseRequest decodeLicenseRequest(byte[] data);

    protected abstract byte[] encodeNullRecord(NullRecord message);

    protected abstract NullRecord decodeNullRecord(byte[] data);

    protected abstract byte[] encodePlaceholderRecord(PlaceholderRecord message);

    protected abstract PlaceholderRecord decodePlaceholderRecord(byte[] data);

    protected abstract byte[] encodeFeatureRecord(FeatureRecord message);

    protected abstract FeatureRecord decodeFeatureRecord(byte[] data);

    protected abstract byte[] encodeIndexedText(IndexedText message);

    protected abstract IndexedText decodeIndexedText(byte[] data);

    protected abstract byte[] encodePayloadRecord(PayloadRecord message);

    protected abstract PayloadRecord decodePayloadRecord(byte[] data);

    protected abstract byte[] encodeCountRecord(CountRecord message);

    protected abstract CountRecord decodeCountRecord(byte[] data);

    protected abstract byte[] encodeSecondaryStringMessage(SecondaryStringMessage message);

    protected abstract SecondaryStringMessage decodeSecondaryStringMessage(byte[] data);

    protected abstract byte[] encodeVersionRecord(VersionRecord message);

    protected abstract VersionRecord decodeVersionRecord(byte[] data);

    protected abstract byte[] encodeCodeRecord(CodeRecord message);

    protected abstract CodeRecord decodeCodeRecord(byte[] data);

    protected abstract byte[] encodeTextRecord(TextRecord message);

    protected abstract TextRecord decodeTextRecord(byte[] data);

    protected abstract byte[] encodeHostIdentity(HostIdentity message);

    protected abstract HostIdentity decodeHostIdentity(byte[] data);

    protected abstract byte[] encodeConfigEntry(ConfigEntry message);

    protected abstract ConfigEntry decodeConfigEntry(byte[] data);

    protected abstract byte[] encodeHostRecord(HostRecord message);

    protected abstract HostRecord decodeHostRecord(byte[] data);

    protected abstract byte[] encodeLabelMessage(LabelMessage message);

    protected abstract LabelMessage decodeLabelMessage(byte[] data);

    protected abstract byte[] encodeLabelCopyMessage(LabelCopyMessage message);

    protected abstract LabelCopyMessage decodeLabelCopyMessage(byte[] data);

    protected abstract byte[] encodeByteFieldMessage(ByteFieldMessage message);

    protected abstract ByteFieldMessage decodeByteFieldMessage(byte[] data);

    protected abstract byte[] encodeTwoStringMessage(TwoStringMessage message);

    protected abstract TwoStringMessage decodeTwoStringMessage(byte[] data);

    protected abstract byte[] encodeBytesMessage(BytesMessage message);

    protected abstract BytesMessage decodeBytesMessage(byte[] data);

    protected abstract byte[] encodeRecordBlock(RecordBlock message);

    protected abstract RecordBlock decodeRecordBlock(byte[] data);

    protected abstract byte[] encodeServerEndpoint(ServerEndpoint message);

    protected abstract ServerEndpoint decodeServerEndpoint(byte[] data);

    protected abstract byte[] encodeLevelRecord(LevelRecord message);

    protected abstract LevelRecord decodeLevelRecord(byte[] data);

    protected abstract byte[] encodeEncodedWriter(EncodedWriter message);

    protected abstract EncodedWriter decodeEncodedWriter(byte[] data);

    protected abstract byte[] encodeEncodedStreamWriter(EncodedStreamWriter message);

    protected abstract EncodedStreamWriter decodeEncodedStreamWriter(byte[] data);

    protected abstract byte[] encodePlainMessage(PlainMessage message);

    protected abstract PlainMessage decodePlainMessage(byte[] data);

    protected abstract byte[] encodeStreamEncoder(StreamEncoder message);

    protected abstract StreamEncoder decodeStreamEncoder(byte[] data);

    protected abstract byte[] encodeLicenseCheckMessage(LicenseCheckMessage message);

    protected abstract LicenseCheckMessage decodeLicenseCheckMessage(byte[] data);

    protected abstract byte[] encodeObjectMessage(ObjectMessage message);

    protected abstract ObjectMessage decodeObjectMessage(byte[] data);

    protected abstract byte[] encodeLabelRecord(LabelRecord message);

    protected abstract LabelRecord decodeLabelRecord(byte[] data);

    protected abstract byte[] encodeItemList(ItemList message);

    protected abstract ItemList decodeItemList(byte[] data);

    // Chooses the codec from the first byte of the encoded message.
    protected static MessageCodec createCodec(byte[] encoded) {
        // Only two codecs exist, so every non-null, non-empty input selects one of them and the
        // method never returns null.
        MessageCodec codec = null;
        // 47 is the code of '/', the same value as FORMAT_MARKER; a comparison against the
        // constant would read the same. An empty array throws ArrayIndexOutOfBoundsException and a
        // null array throws NullPointerException, since no length check comes first.
        if (encoded[0] == 47) {
            // Both branches use getInstance, so each call for the same format gets whatever
            // instance that method returns rather than a new codec built here.
            codec = FlexLmCodec.getInstance();
        } else {
            codec = DefaultMessageCodec.getInstance();
        }
        return codec;
    }

    /**
     * Despite the name, this only passes header and configKey to DefaultMessageCodec.xorWithKey,
     * and applies the DefaultMessageCodec routine whatever codec the message uses.
     */
    public static void configureLength(byte[] header, int configKey) {
        DefaultMessageCodec.xorWithKey(header, configKey);
    }
}
