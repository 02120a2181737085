/*
 * Holds the protobuf-lite message SyncRoot, whose one optional field, number 8, carries an
 * AntiSpam message. A SyncRoot is not changed after it is built: a Builder collects the field and
 * its presence bit, and buildPartial copies both into a new SyncRoot. Each static parseFrom
 * overload creates an empty builder, merges the input through the tag loop in Builder.mergeFrom,
 * and finishes with buildParsed. Serialization works the other way: writeTo computes and caches
 * the size first, then writes field 8 only when bit 0x1 of bitField0_ is set.
 */
package com.miui.antispam.service.backup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Serves only as a holder for the nested types; the private constructor below stops it from being
 * instantiated.
 */
public final class SyncRootProtos {
    private SyncRootProtos() {
    }

    /**
     * Leaves the registry unchanged, because no extensions are declared here.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Implemented by both the message and its Builder, so callers can read the field from either
     * one.
     */
    public interface SyncRootOrBuilder
            extends MessageLiteOrBuilder {

        /**
         * <code>optional .AntiSpam antispam = 8;</code>
         */
        boolean hasAntispam();

        /**
         * <code>optional .AntiSpam antispam = 8;</code>
         */
        AntiSpamProtos.AntiSpam getAntispam();
    }

    /**
     * Protobuf type {@code SyncRoot}
     */
    public static final class SyncRoot extends
            GeneratedMessageLite
            implements SyncRootOrBuilder {
        // Use SyncRoot.newBuilder() to construct.
        private SyncRoot(Builder builder) {
            super(builder);
        }

        /**
         * Used only by the static initializer; antispam_ stays null until initFields runs.
         */
        private SyncRoot(boolean noInit) {
        }

        /**
         * Shared empty message: antispam_ is the AntiSpam default and the presence bit is clear.
         * Builder.mergeFrom returns at once when given this instance.
         */
        private static final SyncRoot defaultInstance;

        public static SyncRoot getDefaultInstance() {
            return defaultInstance;
        }

        public SyncRoot getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Bit 0x1 records whether antispam was set. getAntispam still returns a non-null default
         * when the field is unset, so only hasAntispam can tell "unset" from "set to the default".
         */
        private int bitField0_;
        public static final int ANTISPAM_FIELD_NUMBER = 8;
        private AntiSpamProtos.AntiSpam antispam_;

        /**
         * <code>optional .AntiSpam antispam = 8;</code>
         */
        public boolean hasAntispam() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>optional .AntiSpam antispam = 8;</code>
         */
        public AntiSpamProtos.AntiSpam getAntispam() {
            return antispam_;
        }

        private void initFields() {
            antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();
        }

        /**
         * -1 means not yet computed. No field is required, so the first call stores 1 and every
         * call returns true.
         */
        private byte memoizedIsInitialized = -1;

        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) return isInitialized == 1;

            memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Computes and caches the sizes before anything is written, so the length prefix for
            // the submessage is ready.
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // With the bit clear nothing is written, so an empty SyncRoot serializes to zero
                // bytes.
                output.writeMessage(8, antispam_);
            }
        }

        /**
         * Safe to cache because a built message does not change; -1 means not yet computed.
         */
        private int memoizedSerializedSize = -1;

        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // The tag for field 8 fits in one byte, so the size is 1 plus the varint length
                // plus the submessage size; for example, a 10-byte AntiSpam gives 1 + 1 + 10 = 12.
                size += CodedOutputStream
                        .computeMessageSize(8, antispam_);
            }
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        /**
         * Every parseFrom overload follows the same path: newBuilder, then mergeFrom, then
         * buildParsed. Bad input surfaces as InvalidProtocolBufferException, and unknown fields
         * are skipped.
         */
        public static SyncRoot parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static SyncRoot parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static SyncRoot parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static SyncRoot parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistry)
                    .buildParsed();
        }

        public static SyncRoot parseFrom(InputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static SyncRoot parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        /**
         * Reads a varint length prefix and then that many bytes. It returns null when the stream
         * is already at its end before the prefix.
         */
        public static SyncRoot parseDelimitedFrom(InputStream input)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static SyncRoot parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(input, extensionRegistry)) {
                return builder.buildParsed();
            } else {
                return null;
            }
        }

        public static SyncRoot parseFrom(CodedInputStream input)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input).buildParsed();
        }

        public static SyncRoot parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return newBuilder().mergeFrom(input, extensionRegistry)
                    .buildParsed();
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the field and its presence from the prototype through mergeFrom.
         */
        public static Builder newBuilder(SyncRoot prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        static {
            // Built with the no-init constructor and then given its default field, so getAntispam
            // on the default instance never returns null.
            defaultInstance = new SyncRoot(true);
            defaultInstance.initFields();
        }

        /**
         * Protobuf type {@code SyncRoot}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<SyncRoot, Builder>
                implements SyncRootOrBuilder {
            // Construct using com.miui.antispam.service.backup.SyncRootProtos.SyncRoot.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets both the value and the presence bit, so hasAntispam becomes false.
             */
            public Builder clear() {
                super.clear();
                antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            /**
             * Takes a snapshot through buildPartial and merges it into a fresh builder; only a
             * field that is set gets copied.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public SyncRoot getDefaultInstanceForType() {
                return SyncRoot.getDefaultInstance();
            }

            /**
             * Because isInitialized is always true, this never throws in practice. It still keeps
             * the standard check.
             */
            public SyncRoot build() {
                SyncRoot result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result);
                }
                return result;
            }

            /**
             * Same check as build, but the failure becomes an InvalidProtocolBufferException, so
             * parse callers see one checked exception type.
             */
            private SyncRoot buildParsed()
                    throws InvalidProtocolBufferException {
                SyncRoot result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(
                            result).asInvalidProtocolBufferException();
                }
                return result;
            }

            /**
             * Returns a new SyncRoot each time. The builder keeps its own state, so later setter
             * calls do not change a result that was already returned.
             */
            public SyncRoot buildPartial() {
                SyncRoot result = new SyncRoot(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                // The value is copied whether or not the bit is set, so an unset result carries
                // the builder's default AntiSpam.
                result.antispam_ = antispam_;
                result.bitField0_ = to_bitField0_;
                return result;
            }

            public Builder mergeFrom(SyncRoot other) {
                // Returning early for the default instance avoids a needless merge, since that
                // instance has nothing set.
                if (other == SyncRoot.getDefaultInstance()) return this;
                if (other.hasAntispam()) {
                    mergeAntispam(other.getAntispam());
                }
                return this;
            }

            /**
             * The message has no required fields, so it is always considered complete.
             */
            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                while (true) {
                    // readTag returns 0 at the end of input, which ends the loop below.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default: {
                            // parseUnknownField skips a field it does not recognize and returns
                            // false on an end-group tag, which stops parsing here.
                            if (!parseUnknownField(input, extensionRegistry, tag)) {
                                return this;
                            }
                            break;
                        }
                        // Tag 66 is (8 << 3) | 2: field 8 with the length-delimited wire type.
                        case 66: {
                            AntiSpamProtos.AntiSpam.Builder subBuilder = AntiSpamProtos.AntiSpam.newBuilder();
                            // If antispam is already set, its contents are merged with the newly
                            // read bytes rather than replaced. This way, a field 8 that appears
                            // twice in the input merges field by field.
                            if (hasAntispam()) {
                                subBuilder.mergeFrom(getAntispam());
                            }
                            input.readMessage(subBuilder, extensionRegistry);
                            // buildPartial skips the required-field check on the submessage; the
                            // check on SyncRoot itself happens in buildParsed.
                            setAntispam(subBuilder.buildPartial());
                            break;
                        }
                    }
                }
            }

            /**
             * The builder's own presence bits, copied into the message by buildPartial.
             */
            private int bitField0_;

            // optional .AntiSpam antispam = 8;
            private AntiSpamProtos.AntiSpam antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public boolean hasAntispam() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public AntiSpamProtos.AntiSpam getAntispam() {
                return antispam_;
            }

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public Builder setAntispam(AntiSpamProtos.AntiSpam value) {
                // Rejecting null keeps antispam_ non-null whenever the bit is set through this
                // setter.
                if (value == null) {
                    throw new NullPointerException();
                }
                antispam_ = value;

                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public Builder setAntispam(
                    AntiSpamProtos.AntiSpam.Builder builderForValue) {
                // Builds the value right away, so later edits to builderForValue do not reach this
                // builder.
                antispam_ = builderForValue.build();

                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public Builder mergeAntispam(AntiSpamProtos.AntiSpam value) {
                // Merges field by field only when a value is already set and is not the shared
                // default; otherwise the incoming value replaces it. Either way, the field ends up
                // marked present.
                if (((bitField0_ & 0x00000001) == 0x00000001) &&
                        antispam_ != AntiSpamProtos.AntiSpam.getDefaultInstance()) {
                    antispam_ =
                            AntiSpamProtos.AntiSpam.newBuilder(antispam_).mergeFrom(value).buildPartial();
                } else {
                    antispam_ = value;
                }

                bitField0_ |= 0x00000001;
                return this;
            }

            /**
             * <code>optional .AntiSpam antispam = 8;</code>
             */
            public Builder clearAntispam() {
                // Goes back to the default value and clears the bit, so the field is not
                // serialized.
                antispam_ = AntiSpamProtos.AntiSpam.getDefaultInstance();

                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }
        }

    }

}
