/*
 * Encodes and decodes a protocol buffer lite container message, AntiSpam, that holds four repeated
 * lists of entry messages at field numbers 1 to 4 and one optional int32 at field 5. Each message
 * type pairs an immutable message class with a Builder: parsing runs through
 * Builder.mergeFrom(CodedInputStream), which reads tags until 0 and sets presence bits, and
 * buildPartial then copies values and bits into a new message. Serialization checks the message's
 * presence bits, sums field sizes once into memoizedSerializedSize, then writes only the present
 * fields in field-number order. String fields are held as Object so they can switch lazily between
 * String and UTF-8 ByteString forms. Each message type keeps a shared default instance whose
 * fields are filled in a static block.
 */
package com.miui.antispam.service.backup;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the message types and their read-only interfaces; it has no state of its own and
 * cannot be instantiated.
 */
public final class AntiSpamProtos {
    /**
     * Private so the class serves only as a namespace for the nested types.
     */
    private AntiSpamProtos() {
    }

    /**
     * None of these messages declare extensions, so there is nothing to add to the registry; the
     * method keeps the usual entry point callable.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * One entry with five optional fields: guid, luid, id and notes as length-delimited UTF-8
     * strings at fields 1 to 4 and state as an int32 varint at field 5. Instances are built once
     * by the Builder and not changed afterwards except for the internal String/ByteString swap of
     * string fields.
     */
    public static final class BlacklistEntry extends GeneratedMessageLite implements BlacklistEntryOrBuilder {
        /**
         * Field numbers used on the wire; the tag read back is the number shifted left by three
         * ORed with the wire type, so guid (1, bytes) arrives as 10 and state (5, varint) as 40.
         */
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int NOTES_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 5;
        public static final int ID_FIELD_NUMBER = 3;
        /**
         * Shared empty message returned by getDefaultInstance; mergeFrom compares against it by
         * reference to skip work, and each clearX method reads its reset value from it.
         */
        private static final BlacklistEntry defaultInstance = new BlacklistEntry(true);
        private static final long serialVersionUID = 0;
        /**
         * Holds either a String set by a caller or a ByteString read from the wire; the getters
         * and getGuidBytes convert between the two on demand and store the converted form back.
         */
        private Object guid_;
        private Object id_;
        /**
         * Presence bits: 1 guid, 2 luid, 4 id, 8 notes, 16 state. A field whose bit is clear is
         * left out of the size and the output even though its value is still held.
         */
        private int bitField0_;
        private Object luid_;
        private Object notes_;
        private int state_;
        /**
         * -1 means the check has not run yet and 1 means initialized; with no required fields the
         * first call stores 1.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 means not computed yet. Once stored the size is never recomputed, which holds only
         * because a built entry's field values do not change.
         */
        private int memoizedSerializedSize = -1;

        static {
            // Must run before any getter reads the default instance; the noInit constructor leaves
            // its fields null, and this call gives them their empty values.
            defaultInstance.initFields();
        }

        /**
         * Leaves the fields unset; buildPartial assigns every value and the presence bits right
         * after calling this constructor.
         */
        private BlacklistEntry(Builder builder) {
            super(builder);
        }

        /**
         * Used only for the default instance, whose fields stay null until the static block calls
         * initFields.
         */
        private BlacklistEntry(boolean noInit) {
        }

        public static BlacklistEntry getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        /**
         * Starts a fresh builder preloaded with the given entry's present fields through
         * mergeFrom; toBuilder relies on this.
         */
        public static Builder newBuilder(BlacklistEntry blacklistEntry) {
            return newBuilder().mergeFrom(blacklistEntry);
        }

        /**
         * Reads one varint length prefix and then exactly that many bytes as an entry, so several
         * entries can sit back to back in one stream. Returns null when the stream ends before any
         * prefix; a zero prefix yields an entry with no fields set.
         */
        public static BlacklistEntry parseDelimitedFrom(InputStream inputStream) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static BlacklistEntry parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return builder.buildParsed();
            }
            return null;
        }

        /**
         * Each parseFrom overload merges the whole input into a fresh builder and finishes with
         * buildParsed, so malformed input surfaces as InvalidProtocolBufferException, or
         * IOException for streams, and a field appearing twice in the input keeps its last value.
         */
        public static BlacklistEntry parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static BlacklistEntry parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static BlacklistEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static BlacklistEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistryLite).buildParsed();
        }

        public static BlacklistEntry parseFrom(InputStream inputStream) throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static BlacklistEntry parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static BlacklistEntry parseFrom(CodedInputStream codedInputStream) throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static BlacklistEntry parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        /**
         * Turns a String value into UTF-8 bytes once and stores the ByteString back in guid_, so
         * the size pass and the write pass share the same bytes; a value read from the wire is
         * already a ByteString and is returned as it is.
         */
        private ByteString getGuidBytes() {
            Object ref = this.guid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.guid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        private ByteString getIdBytes() {
            Object obj = this.id_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.id_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        private ByteString getLuidBytes() {
            Object ref = this.luid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.luid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        private ByteString getNotesBytes() {
            Object ref = this.notes_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.notes_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Gives the default instance empty strings and 0 so its getters return values rather than
         * null; bitField0_ stays 0, so every has method on it returns false.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.id_ = "";
            this.notes_ = "";
            this.state_ = 0;
        }

        /**
         * Decodes stored bytes on demand. The decoded String replaces the bytes only when they are
         * valid UTF-8; otherwise every call decodes again, which keeps the original bytes for
         * getGuidBytes and so for reserialization.
         */
        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.guid_ = s;
            }
            return s;
        }

        public String getId() {
            Object obj = this.id_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.id_ = s;
            }
            return s;
        }

        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.luid_ = s;
            }
            return s;
        }

        public String getNotes() {
            Object obj = this.notes_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.notes_ = s;
            }
            return s;
        }

        public int getState() {
            return this.state_;
        }

        /**
         * Presence is bit 1 alone; getGuid still returns the default when this is false, so code
         * that must tell an unset guid from an empty one has to check here.
         */
        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasId() {
            return (this.bitField0_ & 4) == 4;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasNotes() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean hasState() {
            return (this.bitField0_ & 16) == 16;
        }

        /**
         * Caches the answer in memoizedIsInitialized; since no field is required the result is
         * true on the first call and on every call after it.
         */
        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized != -1) {
                return initialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Adds the encoded size of each present field and caches the sum. With only guid of 36
         * ASCII characters and state 3 set: 1 tag + 1 length + 36 bytes = 38, plus 1 tag + 1 value
         * byte = 2, total 40. A negative state costs 11 bytes, since int32 negatives are written
         * as ten-byte varints.
         */
        public int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int bits = this.bitField0_;
            int size = 0;
            if ((bits & 1) == 1) {
                // Calling getGuidBytes here also converts a String guid to bytes in place, so
                // writeTo reuses the converted value.
                size = 0 + CodedOutputStream.computeBytesSize(1, getGuidBytes());
            }
            if ((bits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((bits & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getIdBytes());
            }
            if ((bits & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getNotesBytes());
            }
            if ((bits & 16) == 16) {
                size += CodedOutputStream.computeInt32Size(5, this.state_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        /**
         * Defers to GeneratedMessageLite so Java serialization goes through the library's
         * replacement object rather than these fields.
         */
        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public BlacklistEntry getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Builder starts with this entry's present fields; fields whose bits are clear are not
         * carried over.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes each present field with its tag in field-number order 1 to 5, the same layout
         * mergeFrom reads back; an entry with no bits set writes zero bytes.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Called for its side effects: it fills memoizedSerializedSize and converts the string
            // fields to ByteString before any byte is written.
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeBytes(4, getNotesBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt32(5, this.state_);
            }
        }

        /**
         * Mutable holder for the same five fields. Setters set a bit and a value, buildPartial
         * snapshots both into a new BlacklistEntry, and the builder stays usable afterwards
         * because the copied String, ByteString and int values are immutable.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<BlacklistEntry, Builder> implements BlacklistEntryOrBuilder {
            /**
             * Same bit layout as the message (1 guid, 2 luid, 4 id, 8 notes, 16 state), so
             * buildPartial copies each bit one to one.
             */
            private int bitField0_;
            private Object guid_ = "";
            private Object id_ = "";
            private Object luid_ = "";
            private Object notes_ = "";
            private int state_;

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * Copies every value whatever its bit, but only set bits reach toBits. With bits 1 and
             * 16 set, toBits is 17: the entry serializes guid and state and reports luid, id and
             * notes as absent although their values are copied too.
             */
            @Override
            public BlacklistEntry buildPartial() {
                BlacklistEntry blacklistEntry = new BlacklistEntry(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 1) == 1) {
                    toBits = 0 | 1;
                }
                blacklistEntry.guid_ = this.guid_;
                if ((fromBits & 2) == 2) {
                    toBits |= 2;
                }
                blacklistEntry.luid_ = this.luid_;
                if ((fromBits & 4) == 4) {
                    toBits |= 4;
                }
                blacklistEntry.id_ = this.id_;
                if ((fromBits & 8) == 8) {
                    toBits |= 8;
                }
                blacklistEntry.notes_ = this.notes_;
                if ((fromBits & 16) == 16) {
                    toBits |= 16;
                }
                blacklistEntry.state_ = this.state_;
                blacklistEntry.bitField0_ = toBits;
                return blacklistEntry;
            }

            @Override
            public BlacklistEntry getDefaultInstanceForType() {
                return BlacklistEntry.getDefaultInstance();
            }

            /**
             * Used by the static parse methods; reports a failed initialization check as
             * InvalidProtocolBufferException so parsing callers handle one exception type.
             */
            private BlacklistEntry buildParsed() throws InvalidProtocolBufferException {
                BlacklistEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            /**
             * Reads tags until readTag returns 0 at end of input. Tags 10, 18, 26 and 34 are
             * fields 1 to 4 as length-delimited bytes and 40 is field 5 as a varint. Bytes are
             * stored without UTF-8 conversion, and a field seen twice keeps its last value.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag != 10) {
                        if (readTag != 18) {
                            if (readTag != 26) {
                                if (readTag != 34) {
                                    if (readTag != 40) {
                                        // Any other tag goes to the library's unknown-field
                                        // handling; a false return, as for an end-group tag, stops
                                        // this message and keeps the fields merged so far.
                                        if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                            return this;
                                        }
                                    } else {
                                        this.bitField0_ |= 16;
                                        this.state_ = codedInputStream.readInt32();
                                    }
                                } else {
                                    this.bitField0_ |= 8;
                                    this.notes_ = codedInputStream.readBytes();
                                }
                            } else {
                                this.bitField0_ |= 4;
                                this.id_ = codedInputStream.readBytes();
                            }
                        } else {
                            this.bitField0_ |= 2;
                            this.luid_ = codedInputStream.readBytes();
                        }
                    } else {
                        this.bitField0_ |= 1;
                        this.guid_ = codedInputStream.readBytes();
                    }
                }
            }

            /**
             * Unlike the message getter, caches the decoded String even when the bytes were not
             * valid UTF-8, so after this call a build writes the decoded text, in which malformed
             * sequences have been replaced.
             */
            @Override
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.guid_ = s;
                return s;
            }

            @Override
            public String getId() {
                Object obj = this.id_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.id_ = s;
                return s;
            }

            @Override
            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.luid_ = s;
                return s;
            }

            @Override
            public String getNotes() {
                Object obj = this.notes_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.notes_ = s;
                return s;
            }

            @Override
            public int getState() {
                return this.state_;
            }

            @Override
            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public boolean hasId() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public boolean hasNotes() {
                return (this.bitField0_ & 8) == 8;
            }

            @Override
            public boolean hasState() {
                return (this.bitField0_ & 16) == 16;
            }

            /**
             * Package-private raw setter that stores bytes with no null or UTF-8 check; getGuid
             * converts them only when read.
             */
            void setGuid(ByteString byteString) {
                this.bitField0_ |= 1;
                this.guid_ = byteString;
            }

            void setId(ByteString byteString) {
                this.bitField0_ |= 4;
                this.id_ = byteString;
            }

            void setLuid(ByteString byteString) {
                this.bitField0_ |= 2;
                this.luid_ = byteString;
            }

            void setNotes(ByteString byteString) {
                this.bitField0_ |= 8;
                this.notes_ = byteString;
            }

            /**
             * Rejects null with NullPointerException before the bit is touched, so a failed call
             * leaves the builder unchanged.
             */
            public Builder setGuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * -2 is ~1, clearing only the guid bit; the value goes back to the default instance's
             * guid so the builder's getGuid matches an unset field.
             */
            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = BlacklistEntry.getDefaultInstance().getGuid();
                return this;
            }

            public Builder setId(String value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.id_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearId() {
                this.bitField0_ &= -5;
                this.id_ = BlacklistEntry.getDefaultInstance().getId();
                return this;
            }

            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = BlacklistEntry.getDefaultInstance().getLuid();
                return this;
            }

            public Builder setNotes(String value) {
                if (value != null) {
                    this.bitField0_ |= 8;
                    this.notes_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearNotes() {
                this.bitField0_ &= -9;
                this.notes_ = BlacklistEntry.getDefaultInstance().getNotes();
                return this;
            }

            /**
             * Copies through a built snapshot; since mergeFrom copies only fields whose has method
             * is true, values whose bits are clear are not carried into the clone.
             */
            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Copies each field present in the source through the public setters, overwriting what
             * the builder already holds; fields absent in the source leave the builder's values
             * alone.
             */
            public Builder mergeFrom(BlacklistEntry blacklistEntry) {
                // Reference check on the shared default instance, which has no bits set, so
                // skipping it changes nothing.
                if (blacklistEntry == BlacklistEntry.getDefaultInstance()) {
                    return this;
                }
                if (blacklistEntry.hasGuid()) {
                    // getGuid on the source may decode bytes here, so the builder receives the
                    // String form rather than the raw bytes.
                    setGuid(blacklistEntry.getGuid());
                }
                if (blacklistEntry.hasLuid()) {
                    setLuid(blacklistEntry.getLuid());
                }
                if (blacklistEntry.hasId()) {
                    setId(blacklistEntry.getId());
                }
                if (blacklistEntry.hasNotes()) {
                    setNotes(blacklistEntry.getNotes());
                }
                if (blacklistEntry.hasState()) {
                    setState(blacklistEntry.getState());
                }
                return this;
            }

            /**
             * Same check as buildParsed but throws the unchecked UninitializedMessageException,
             * for callers assembling entries by hand.
             */
            @Override
            public BlacklistEntry build() {
                BlacklistEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Resets each value and clears its bit with the complement masks -2, -3, -5, -9 and
             * -17 (that is ~1, ~2, ~4, ~8, ~16), leaving bitField0_ at 0.
             */
            @Override
            public Builder clear() {
                // Lets the library reset its own builder state before the fields here are reset.
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.id_ = "";
                this.bitField0_ &= -5;
                this.notes_ = "";
                this.bitField0_ &= -9;
                this.state_ = 0;
                this.bitField0_ &= -17;
                return this;
            }

            /**
             * Any int, including 0 or a negative, marks state present and will be written.
             */
            public Builder setState(int value) {
                this.bitField0_ |= 16;
                this.state_ = value;
                return this;
            }

            public Builder clearState() {
                this.bitField0_ &= -17;
                this.state_ = 0;
                return this;
            }

            /**
             * No field is required, so the builder reports itself ready in every state.
             */
            @Override
            public final boolean isInitialized() {
                return true;
            }
        }
    }

    /**
     * Read-only view shared by BlacklistEntry and its Builder, so code can accept either;
     * AntiSpam's OrBuilder list getters return entries as this type.
     */
    public interface BlacklistEntryOrBuilder extends MessageLiteOrBuilder {
        String getGuid();

        String getId();

        String getLuid();

        String getNotes();

        int getState();

        boolean hasGuid();

        boolean hasId();

        boolean hasLuid();

        boolean hasNotes();

        boolean hasState();
    }

    /**
     * Container message: blacklist, whitelist, keyword and mode lists at fields 1 to 4 and an
     * optional int32 whichMode at field 5. In a built message each list is either the shared empty
     * list or an unmodifiable list from buildPartial or a merge.
     */
    public static final class AntiSpam extends GeneratedMessageLite implements AntiSpamOrBuilder {
        /**
         * Field numbers; as length-delimited nested messages fields 1 to 4 arrive as tags 10, 18,
         * 26 and 34, and whichMode as varint arrives as tag 40.
         */
        public static final int BLACKLIST_FIELD_NUMBER = 1;
        public static final int KEYWORD_FIELD_NUMBER = 3;
        public static final int MODE_FIELD_NUMBER = 4;
        public static final int WHICHMODE_FIELD_NUMBER = 5;
        public static final int WHITELIST_FIELD_NUMBER = 2;
        private static final AntiSpam defaultInstance = new AntiSpam(true);
        private static final long serialVersionUID = 0;
        /**
         * Entries kept in input order and written back in the same order, so parsing and then
         * writing preserves order within each list.
         */
        private List<BlacklistEntry> blacklist_;
        /**
         * Only bit 1 is used, for whichMode; a list's presence is simply whether it is empty.
         */
        private int bitField0_;
        private List<KeywordEntry> keyword_;
        private List<ModeEntry> mode_;
        private int whichMode_;
        private List<WhitelistEntry> whitelist_;
        private byte memoizedIsInitialized = -1;
        /**
         * Cached total size; stays valid because built lists are unmodifiable and each entry
         * caches its own size as well.
         */
        private int memoizedSerializedSize = -1;

        static {
            // Fills the default instance's lists and whichMode before anything can read them.
            defaultInstance.initFields();
        }

        private AntiSpam(Builder builder) {
            super(builder);
        }

        private AntiSpam(boolean noInit) {
        }

        public static AntiSpam getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(AntiSpam antiSpam) {
            return newBuilder().mergeFrom(antiSpam);
        }

        public static AntiSpam parseDelimitedFrom(InputStream inputStream) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static AntiSpam parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static AntiSpam parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static AntiSpam parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static AntiSpam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static AntiSpam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistryLite).buildParsed();
        }

        public static AntiSpam parseFrom(InputStream inputStream) throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static AntiSpam parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static AntiSpam parseFrom(CodedInputStream codedInputStream) throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static AntiSpam parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        /**
         * Default lists are Collections.emptyList, so the default instance reports zero counts and
         * get(index) throws IndexOutOfBoundsException for any index.
         */
        private void initFields() {
            this.blacklist_ = Collections.emptyList();
            this.whitelist_ = Collections.emptyList();
            this.keyword_ = Collections.emptyList();
            this.mode_ = Collections.emptyList();
            this.whichMode_ = 0;
        }

        /**
         * index must lie in 0..getBlacklistCount()-1; anything else throws from List.get.
         */
        public BlacklistEntry getBlacklist(int index) {
            return this.blacklist_.get(index);
        }

        public int getBlacklistCount() {
            return this.blacklist_.size();
        }

        /**
         * Returns the stored list itself rather than a copy; in a built message it is
         * unmodifiable, so callers cannot change the message through it.
         */
        public List<BlacklistEntry> getBlacklistList() {
            return this.blacklist_;
        }

        /**
         * The same list typed as the read-only interface, for code that handles messages and
         * builders alike.
         */
        public List<? extends BlacklistEntryOrBuilder> getBlacklistOrBuilderList() {
            return this.blacklist_;
        }

        public BlacklistEntryOrBuilder getBlacklistOrBuilder(int index) {
            return this.blacklist_.get(index);
        }

        public KeywordEntry getKeyword(int index) {
            return this.keyword_.get(index);
        }

        public int getKeywordCount() {
            return this.keyword_.size();
        }

        public List<KeywordEntry> getKeywordList() {
            return this.keyword_;
        }

        public List<? extends KeywordEntryOrBuilder> getKeywordOrBuilderList() {
            return this.keyword_;
        }

        public KeywordEntryOrBuilder getKeywordOrBuilder(int index) {
            return this.keyword_.get(index);
        }

        public ModeEntry getMode(int index) {
            return this.mode_.get(index);
        }

        public int getModeCount() {
            return this.mode_.size();
        }

        public List<ModeEntry> getModeList() {
            return this.mode_;
        }

        public List<? extends ModeEntryOrBuilder> getModeOrBuilderList() {
            return this.mode_;
        }

        public ModeEntryOrBuilder getModeOrBuilder(int index) {
            return this.mode_.get(index);
        }

        /**
         * Returns 0 when hasWhichMode is false, so a 0 alone does not show whether the field was
         * sent.
         */
        public int getWhichMode() {
            return this.whichMode_;
        }

        public WhitelistEntry getWhitelist(int index) {
            return this.whitelist_.get(index);
        }

        public int getWhitelistCount() {
            return this.whitelist_.size();
        }

        public List<WhitelistEntry> getWhitelistList() {
            return this.whitelist_;
        }

        public List<? extends WhitelistEntryOrBuilder> getWhitelistOrBuilderList() {
            return this.whitelist_;
        }

        public WhitelistEntryOrBuilder getWhitelistOrBuilder(int index) {
            return this.whitelist_.get(index);
        }

        /**
         * The message records whichMode presence in bit 1 while its builder uses bit 16;
         * buildPartial translates from one to the other.
         */
        public boolean hasWhichMode() {
            return (this.bitField0_ & 1) == 1;
        }

        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized != -1) {
                return initialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Each entry costs 1 tag byte, a varint length and the entry's own size. One blacklist
         * entry of 40 bytes and one keyword entry of 10 bytes give (1+1+40) + (1+1+10) = 54, plus
         * 2 more for whichMode 3. An entry of 128 bytes or more needs a two-byte length prefix.
         */
        public int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int size = 0;
            for (int i = 0; i < this.blacklist_.size(); i++) {
                // computeMessageSize asks each entry for its size, which also fills that entry's
                // own cache.
                size += CodedOutputStream.computeMessageSize(1, this.blacklist_.get(i));
            }
            for (int i = 0; i < this.whitelist_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(2, this.whitelist_.get(i));
            }
            for (int i = 0; i < this.keyword_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(3, this.keyword_.get(i));
            }
            for (int i = 0; i < this.mode_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(4, this.mode_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                size += CodedOutputStream.computeInt32Size(5, this.whichMode_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public AntiSpam getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes all blacklist entries, then whitelist, keyword and mode entries, then whichMode;
         * grouping by field number lets a reader rebuild each list in its original order.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            // Precomputes and caches the sizes of this message and of every entry, so the length
            // prefixes emitted by writeMessage come from those caches.
            getSerializedSize();
            for (int i = 0; i < this.blacklist_.size(); i++) {
                codedOutputStream.writeMessage(1, this.blacklist_.get(i));
            }
            for (int i = 0; i < this.whitelist_.size(); i++) {
                codedOutputStream.writeMessage(2, this.whitelist_.get(i));
            }
            for (int i = 0; i < this.keyword_.size(); i++) {
                codedOutputStream.writeMessage(3, this.keyword_.get(i));
            }
            for (int i = 0; i < this.mode_.size(); i++) {
                codedOutputStream.writeMessage(4, this.mode_.get(i));
            }
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeInt32(5, this.whichMode_);
            }
        }

        /**
         * Builds AntiSpam with copy-on-write lists: each list begins as the shared empty list or a
         * list taken from a merged message and is copied into a private ArrayList only before its
         * first change.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<AntiSpam, Builder> implements AntiSpamOrBuilder {
            /**
             * Bits 1, 2, 4 and 8 mean the blacklist, whitelist, keyword and mode lists are private
             * ArrayLists this builder may change; bit 16 marks whichMode as set. The list bits are
             * ownership flags, not presence bits.
             */
            private int bitField0_;
            /**
             * Starts as the immutable empty list; ensureBlacklistIsMutable swaps in an ArrayList
             * before any add, set or remove.
             */
            private List<BlacklistEntry> blacklist_ = Collections.emptyList();
            private List<KeywordEntry> keyword_ = Collections.emptyList();
            private List<ModeEntry> mode_ = Collections.emptyList();
            private int whichMode_;
            private List<WhitelistEntry> whitelist_ = Collections.emptyList();

            private Builder() {
                maybeForceBuilderInitialization();
            }

            /**
             * Hands each list to the message after wrapping it unmodifiable and clearing its
             * ownership bit, so message and builder share one list; the builder's next change then
             * copies it first, leaving the built message as it was.
             */
            @Override
            public AntiSpam buildPartial() {
                AntiSpam antiSpam = new AntiSpam(this);
                int fromBits = this.bitField0_;
                if ((fromBits & 1) == 1) {
                    // Wrapping happens only when the builder owns a private ArrayList; a list that
                    // is still the empty list or was taken from another message is passed on as it
                    // is.
                    this.blacklist_ = Collections.unmodifiableList(this.blacklist_);
                    this.bitField0_ &= -2;
                }
                antiSpam.blacklist_ = this.blacklist_;
                if ((this.bitField0_ & 2) == 2) {
                    this.whitelist_ = Collections.unmodifiableList(this.whitelist_);
                    this.bitField0_ &= -3;
                }
                antiSpam.whitelist_ = this.whitelist_;
                if ((this.bitField0_ & 4) == 4) {
                    this.keyword_ = Collections.unmodifiableList(this.keyword_);
                    this.bitField0_ &= -5;
                }
                antiSpam.keyword_ = this.keyword_;
                if ((this.bitField0_ & 8) == 8) {
                    this.mode_ = Collections.unmodifiableList(this.mode_);
                    this.bitField0_ &= -9;
                }
                antiSpam.mode_ = this.mode_;
                // Maps the builder's whichMode bit 16 to the message's bit 1; ownership bits are
                // never carried. Builder bits 16|1 give a message bitField0_ of 1.
                int toBits = 0;
                if ((fromBits & 16) == 16) {
                    toBits = 0 | 1;
                }
                antiSpam.whichMode_ = this.whichMode_;
                antiSpam.bitField0_ = toBits;
                return antiSpam;
            }

            @Override
            public AntiSpam getDefaultInstanceForType() {
                return AntiSpam.getDefaultInstance();
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            private void maybeForceBuilderInitialization() {
            }

            @Override
            public BlacklistEntry getBlacklist(int index) {
                return this.blacklist_.get(index);
            }

            @Override
            public int getBlacklistCount() {
                return this.blacklist_.size();
            }

            @Override
            public List<BlacklistEntry> getBlacklistList() {
                // Read-only view over the builder's current list; it wraps rather than copies, so
                // it shows later additions.
                return Collections.unmodifiableList(this.blacklist_);
            }

            @Override
            public KeywordEntry getKeyword(int index) {
                return this.keyword_.get(index);
            }

            @Override
            public int getKeywordCount() {
                return this.keyword_.size();
            }

            @Override
            public List<KeywordEntry> getKeywordList() {
                return Collections.unmodifiableList(this.keyword_);
            }

            @Override
            public ModeEntry getMode(int index) {
                return this.mode_.get(index);
            }

            @Override
            public int getModeCount() {
                return this.mode_.size();
            }

            @Override
            public List<ModeEntry> getModeList() {
                return Collections.unmodifiableList(this.mode_);
            }

            @Override
            public int getWhichMode() {
                return this.whichMode_;
            }

            @Override
            public WhitelistEntry getWhitelist(int index) {
                return this.whitelist_.get(index);
            }

            @Override
            public int getWhitelistCount() {
                return this.whitelist_.size();
            }

            @Override
            public List<WhitelistEntry> getWhitelistList() {
                return Collections.unmodifiableList(this.whitelist_);
            }

            /**
             * Builder-side presence for whichMode sits in bit 16 because bits 1 to 8 hold the list
             * ownership flags.
             */
            @Override
            public boolean hasWhichMode() {
                return (this.bitField0_ & 16) == 16;
            }

            /**
             * Used by the static parse methods so a failed initialization check is reported as
             * InvalidProtocolBufferException.
             */
            private AntiSpam buildParsed() throws InvalidProtocolBufferException {
                AntiSpam result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Copies the current list into a new ArrayList the first time the builder changes it
             * and marks it owned with bit 1; later calls do nothing until buildPartial or a merge
             * shares the list and clears the bit again.
             */
            private void ensureBlacklistIsMutable() {
                if ((this.bitField0_ & 1) != 1) {
                    this.blacklist_ = new ArrayList<>(this.blacklist_);
                    this.bitField0_ |= 1;
                }
            }

            private void ensureKeywordIsMutable() {
                if ((this.bitField0_ & 4) != 4) {
                    this.keyword_ = new ArrayList<>(this.keyword_);
                    this.bitField0_ |= 4;
                }
            }

            private void ensureModeIsMutable() {
                if ((this.bitField0_ & 8) != 8) {
                    this.mode_ = new ArrayList<>(this.mode_);
                    this.bitField0_ |= 8;
                }
            }

            private void ensureWhitelistIsMutable() {
                if ((this.bitField0_ & 2) != 2) {
                    this.whitelist_ = new ArrayList<>(this.whitelist_);
                    this.bitField0_ |= 2;
                }
            }

            /**
             * Tags 10, 18, 26 and 34 are fields 1 to 4 as length-delimited nested entries and 40
             * is whichMode as a varint. Each nested entry is parsed into a fresh builder and
             * appended, so entries accumulate in wire order while a repeated whichMode keeps its
             * last value.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag != 10) {
                        if (readTag != 18) {
                            if (readTag != 26) {
                                if (readTag != 34) {
                                    if (readTag != 40) {
                                        // Unknown tags go to the library; a false return ends this
                                        // container and keeps what was merged so far.
                                        if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                            return this;
                                        }
                                    } else {
                                        this.bitField0_ |= 16;
                                        this.whichMode_ = codedInputStream.readInt32();
                                    }
                                } else {
                                    ModeEntry.Builder modeBuilder = ModeEntry.newBuilder();
                                    // readMessage reads the length prefix and limits the nested
                                    // parse to that many bytes, so the entry's own mergeFrom stops
                                    // at its end instead of consuming the rest of the container.
                                    codedInputStream.readMessage(modeBuilder, extensionRegistryLite);
                                    // buildPartial skips the initialization check; addMode also
                                    // makes the mode list owned before appending.
                                    addMode(modeBuilder.buildPartial());
                                }
                            } else {
                                KeywordEntry.Builder keywordBuilder = KeywordEntry.newBuilder();
                                codedInputStream.readMessage(keywordBuilder, extensionRegistryLite);
                                addKeyword(keywordBuilder.buildPartial());
                            }
                        } else {
                            WhitelistEntry.Builder whitelistBuilder = WhitelistEntry.newBuilder();
                            codedInputStream.readMessage(whitelistBuilder, extensionRegistryLite);
                            addWhitelist(whitelistBuilder.buildPartial());
                        }
                    } else {
                        BlacklistEntry.Builder blacklistBuilder = BlacklistEntry.newBuilder();
                        codedInputStream.readMessage(blacklistBuilder, extensionRegistryLite);
                        addBlacklist(blacklistBuilder.buildPartial());
                    }
                }
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Appends the source's entries to each list and copies whichMode if present. When this
             * builder's list is empty it takes the source list by reference and clears the
             * ownership bit, so no copy is made unless the builder later changes that list.
             */
            public Builder mergeFrom(AntiSpam antiSpam) {
                if (antiSpam == AntiSpam.getDefaultInstance()) {
                    return this;
                }
                if (!antiSpam.blacklist_.isEmpty()) {
                    // Clearing bit 1 matters: the taken list belongs to the source message, so the
                    // next add must copy it through ensureBlacklistIsMutable instead of writing
                    // into it.
                    if (this.blacklist_.isEmpty()) {
                        this.blacklist_ = antiSpam.blacklist_;
                        this.bitField0_ &= -2;
                    } else {
                        // Otherwise the builder's own list is made owned first and the source
                        // entries are appended after the existing ones; 2 existing plus 3 merged
                        // give 5 in that order.
                        ensureBlacklistIsMutable();
                        this.blacklist_.addAll(antiSpam.blacklist_);
                    }
                }
                if (!antiSpam.whitelist_.isEmpty()) {
                    if (this.whitelist_.isEmpty()) {
                        this.whitelist_ = antiSpam.whitelist_;
                        this.bitField0_ &= -3;
                    } else {
                        ensureWhitelistIsMutable();
                        this.whitelist_.addAll(antiSpam.whitelist_);
                    }
                }
                if (!antiSpam.keyword_.isEmpty()) {
                    if (this.keyword_.isEmpty()) {
                        this.keyword_ = antiSpam.keyword_;
                        this.bitField0_ &= -5;
                    } else {
                        ensureKeywordIsMutable();
                        this.keyword_.addAll(antiSpam.keyword_);
                    }
                }
                if (!antiSpam.mode_.isEmpty()) {
                    if (this.mode_.isEmpty()) {
                        this.mode_ = antiSpam.mode_;
                        this.bitField0_ &= -9;
                    } else {
                        ensureModeIsMutable();
                        this.mode_.addAll(antiSpam.mode_);
                    }
                }
                // A present whichMode in the source replaces the builder's value, even if the
                // builder had one set.
                if (antiSpam.hasWhichMode()) {
                    setWhichMode(antiSpam.getWhichMode());
                }
                return this;
            }

            public Builder setWhichMode(int value) {
                this.bitField0_ |= 16;
                this.whichMode_ = value;
                return this;
            }

            /**
             * Rejects null before making the list owned, so a null argument leaves the builder
             * unchanged.
             */
            public Builder addBlacklist(BlacklistEntry blacklistEntry) {
                if (blacklistEntry != null) {
                    ensureBlacklistIsMutable();
                    this.blacklist_.add(blacklistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Inserts at index and shifts later entries right; index may equal the count to
             * append, and anything outside 0..count throws from ArrayList.add.
             */
            public Builder addBlacklist(int index, BlacklistEntry blacklistEntry) {
                if (blacklistEntry != null) {
                    ensureBlacklistIsMutable();
                    this.blacklist_.add(index, blacklistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addKeyword(KeywordEntry keywordEntry) {
                if (keywordEntry != null) {
                    ensureKeywordIsMutable();
                    this.keyword_.add(keywordEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addKeyword(int index, KeywordEntry keywordEntry) {
                if (keywordEntry != null) {
                    ensureKeywordIsMutable();
                    this.keyword_.add(index, keywordEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addMode(ModeEntry modeEntry) {
                if (modeEntry != null) {
                    ensureModeIsMutable();
                    this.mode_.add(modeEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addMode(int index, ModeEntry modeEntry) {
                if (modeEntry != null) {
                    ensureModeIsMutable();
                    this.mode_.add(index, modeEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addWhitelist(WhitelistEntry whitelistEntry) {
                if (whitelistEntry != null) {
                    ensureWhitelistIsMutable();
                    this.whitelist_.add(whitelistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder addWhitelist(int index, WhitelistEntry whitelistEntry) {
                if (whitelistEntry != null) {
                    ensureWhitelistIsMutable();
                    this.whitelist_.add(index, whitelistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * Replaces the entry at index, which must lie in 0..count-1; the list is made owned
             * first so a shared list is not altered.
             */
            public Builder setBlacklist(int index, BlacklistEntry blacklistEntry) {
                if (blacklistEntry != null) {
                    ensureBlacklistIsMutable();
                    this.blacklist_.set(index, blacklistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setKeyword(int index, KeywordEntry keywordEntry) {
                if (keywordEntry != null) {
                    ensureKeywordIsMutable();
                    this.keyword_.set(index, keywordEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setMode(int index, ModeEntry modeEntry) {
                if (modeEntry != null) {
                    ensureModeIsMutable();
                    this.mode_.set(index, modeEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setWhitelist(int index, WhitelistEntry whitelistEntry) {
                if (whitelistEntry != null) {
                    ensureWhitelistIsMutable();
                    this.whitelist_.set(index, whitelistEntry);
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public AntiSpam build() {
                AntiSpam result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Sets every list back to the shared empty list and clears all five bits; lists
             * previously shared with built messages are dropped rather than emptied, so those
             * messages keep their entries.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.blacklist_ = Collections.emptyList();
                this.bitField0_ &= -2;
                this.whitelist_ = Collections.emptyList();
                this.bitField0_ &= -3;
                this.keyword_ = Collections.emptyList();
                this.bitField0_ &= -5;
                this.mode_ = Collections.emptyList();
                this.bitField0_ &= -9;
                this.whichMode_ = 0;
                this.bitField0_ &= -17;
                return this;
            }

            /**
             * Calls build on the given entry builder now and stores that snapshot, so later
             * changes to the entry builder do not reach this list; a null builder fails with
             * NullPointerException at the build call.
             */
            public Builder addBlacklist(BlacklistEntry.Builder builder) {
                ensureBlacklistIsMutable();
                this.blacklist_.add(builder.build());
                return this;
            }

            public Builder addBlacklist(int index, BlacklistEntry.Builder builder) {
                ensureBlacklistIsMutable();
                this.blacklist_.add(index, builder.build());
                return this;
            }

            /**
             * Makes the list owned, then delegates appending every element of values to
             * GeneratedMessageLite.Builder.addAll.
             */
            public Builder addAllBlacklist(Iterable<? extends BlacklistEntry> values) {
                ensureBlacklistIsMutable();
                GeneratedMessageLite.Builder.addAll(values, this.blacklist_);
                return this;
            }

            /**
             * Replaces rather than empties the list, so a list still shared with a built message
             * is left intact.
             */
            public Builder clearBlacklist() {
                this.blacklist_ = Collections.emptyList();
                this.bitField0_ &= -2;
                return this;
            }

            /**
             * Copies a shared list first, then removes the entry at index, which must lie in
             * 0..count-1.
             */
            public Builder removeBlacklist(int index) {
                ensureBlacklistIsMutable();
                this.blacklist_.remove(index);
                return this;
            }

            public Builder addKeyword(KeywordEntry.Builder builder) {
                ensureKeywordIsMutable();
                this.keyword_.add(builder.build());
                return this;
            }

            public Builder addKeyword(int index, KeywordEntry.Builder builder) {
                ensureKeywordIsMutable();
                this.keyword_.add(index, builder.build());
                return this;
            }

            public Builder addAllKeyword(Iterable<? extends KeywordEntry> values) {
                ensureKeywordIsMutable();
                GeneratedMessageLite.Builder.addAll(values, this.keyword_);
                return this;
            }

            public Builder clearKeyword() {
                this.keyword_ = Collections.emptyList();
                this.bitField0_ &= -5;
                return this;
            }

            public Builder removeKeyword(int index) {
                ensureKeywordIsMutable();
                this.keyword_.remove(index);
                return this;
            }

            public Builder addMode(ModeEntry.Builder builder) {
                ensureModeIsMutable();
                this.mode_.add(builder.build());
                return this;
            }

            public Builder addMode(int index, ModeEntry.Builder builder) {
                ensureModeIsMutable();
                this.mode_.add(index, builder.build());
                return this;
            }

            public Builder addAllMode(Iterable<? extends ModeEntry> values) {
                ensureModeIsMutable();
                GeneratedMessageLite.Builder.addAll(values, this.mode_);
                return this;
            }

            public Builder clearMode() {
                this.mode_ = Collections.emptyList();
                this.bitField0_ &= -9;
                return this;
            }

            public Builder removeMode(int index) {
                ensureModeIsMutable();
                this.mode_.remove(index);
                return this;
            }

            public Builder addWhitelist(WhitelistEntry.Builder builder) {
                ensureWhitelistIsMutable();
                this.whitelist_.add(builder.build());
                return this;
            }

            public Builder addWhitelist(int index, WhitelistEntry.Builder builder) {
                ensureWhitelistIsMutable();
                this.whitelist_.add(index, builder.build());
                return this;
            }

            public Builder addAllWhitelist(Iterable<? extends WhitelistEntry> values) {
                ensureWhitelistIsMutable();
                GeneratedMessageLite.Builder.addAll(values, this.whitelist_);
                return this;
            }

            public Builder clearWhitelist() {
                this.whitelist_ = Collections.emptyList();
                this.bitField0_ &= -3;
                return this;
            }

            public Builder removeWhitelist(int index) {
                ensureWhitelistIsMutable();
                this.whitelist_.remove(index);
                return this;
            }

            public Builder setBlacklist(int index, BlacklistEntry.Builder builder) {
                ensureBlacklistIsMutable();
                this.blacklist_.set(index, builder.build());
                return this;
            }

            public Builder setKeyword(int index, KeywordEntry.Builder builder) {
                ensureKeywordIsMutable();
                this.keyword_.set(index, builder.build());
                return this;
            }

            public Builder setMode(int index, ModeEntry.Builder builder) {
                ensureModeIsMutable();
                this.mode_.set(index, builder.build());
                return this;
            }

            public Builder setWhitelist(int index, WhitelistEntry.Builder builder) {
                ensureWhitelistIsMutable();
                this.whitelist_.set(index, builder.build());
                return this;
            }

            /**
             * -17 is ~16, clearing the builder's whichMode bit without touching the four ownership
             * bits.
             */
            public Builder clearWhichMode() {
                this.bitField0_ &= -17;
                this.whichMode_ = 0;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by AntiSpam and its Builder; the Builder's list getters return
     * unmodifiable views over its working lists.
     */
    public interface AntiSpamOrBuilder extends MessageLiteOrBuilder {
        BlacklistEntry getBlacklist(int index);

        int getBlacklistCount();

        List<BlacklistEntry> getBlacklistList();

        KeywordEntry getKeyword(int index);

        int getKeywordCount();

        List<KeywordEntry> getKeywordList();

        ModeEntry getMode(int index);

        int getModeCount();

        List<ModeEntry> getModeList();

        int getWhichMode();

        WhitelistEntry getWhitelist(int index);

        int getWhitelistCount();

        List<WhitelistEntry> getWhitelistList();

        boolean hasWhichMode();
    }

    /**
     * Entry with three optional length-delimited UTF-8 strings: guid at field 1, luid at 2 and
     * keyword at 3, read back as tags 10, 18 and 26.
     */
    public static final class KeywordEntry extends GeneratedMessageLite implements KeywordEntryOrBuilder {
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int KEYWORD_FIELD_NUMBER = 3;
        public static final int LUID_FIELD_NUMBER = 2;
        private static final KeywordEntry defaultInstance = new KeywordEntry(true);
        private static final long serialVersionUID = 0;
        /**
         * Bits 1 guid, 2 luid, 4 keyword; bit order follows field numbers rather than declaration
         * order.
         */
        private int bitField0_;
        private Object guid_;
        private Object keyword_;
        private Object luid_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            // Gives the default instance its empty strings before any read.
            defaultInstance.initFields();
        }

        private KeywordEntry(Builder builder) {
            super(builder);
        }

        private KeywordEntry(boolean noInit) {
        }

        public static KeywordEntry getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(KeywordEntry keywordEntry) {
            return newBuilder().mergeFrom(keywordEntry);
        }

        /**
         * Returns null when the stream ends before a length prefix; otherwise reads exactly the
         * prefixed number of bytes as one entry.
         */
        public static KeywordEntry parseDelimitedFrom(InputStream inputStream) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static KeywordEntry parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static KeywordEntry parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static KeywordEntry parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static KeywordEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static KeywordEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistryLite).buildParsed();
        }

        public static KeywordEntry parseFrom(InputStream inputStream) throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static KeywordEntry parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static KeywordEntry parseFrom(CodedInputStream codedInputStream) throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static KeywordEntry parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        private ByteString getGuidBytes() {
            Object ref = this.guid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.guid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Encodes a String keyword to UTF-8 once and stores the bytes back, so getSerializedSize
         * and writeTo share one ByteString.
         */
        private ByteString getKeywordBytes() {
            Object obj = this.keyword_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.keyword_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        private ByteString getLuidBytes() {
            Object ref = this.luid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.luid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Only values are set; bitField0_ stays 0, so the default instance reports all three
         * fields absent.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.keyword_ = "";
        }

        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.guid_ = s;
            }
            return s;
        }

        /**
         * Keeps the decoded text only for valid UTF-8; for invalid bytes each call decodes again
         * so the stored bytes are what gets reserialized.
         */
        public String getKeyword() {
            Object obj = this.keyword_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.keyword_ = s;
            }
            return s;
        }

        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.luid_ = s;
            }
            return s;
        }

        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        /**
         * An explicitly set empty keyword still counts as present and is written as a 2-byte
         * field, 1 tag byte plus a zero length byte.
         */
        public boolean hasKeyword() {
            return (this.bitField0_ & 4) == 4;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized != -1) {
                return initialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * A guid of 36 ASCII characters plus a keyword of 5 gives (1+1+36) + (1+1+5) = 45. A
         * keyword of 200 bytes needs a two-byte length and costs 203 on its own.
         */
        public int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int bits = this.bitField0_;
            int size = 0;
            if ((bits & 1) == 1) {
                size = 0 + CodedOutputStream.computeBytesSize(1, getGuidBytes());
            }
            if ((bits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((bits & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getKeywordBytes());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public KeywordEntry getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes guid, luid, keyword in field order 1 to 3 with only present fields, after caching
         * the size and byte forms.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getKeywordBytes());
            }
        }

        /**
         * Mutable counterpart of KeywordEntry with the same three-bit layout; buildPartial
         * snapshots values and bits, leaving the builder reusable.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<KeywordEntry, Builder> implements KeywordEntryOrBuilder {
            private int bitField0_;
            private Object guid_ = "";
            private Object keyword_ = "";
            private Object luid_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * All three values are copied; only their set bits pass into toBits, so with bits 2
             * and 4 the entry has bitField0_ 6 and reports guid absent.
             */
            @Override
            public KeywordEntry buildPartial() {
                KeywordEntry keywordEntry = new KeywordEntry(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 1) == 1) {
                    toBits = 0 | 1;
                }
                keywordEntry.guid_ = this.guid_;
                if ((fromBits & 2) == 2) {
                    toBits |= 2;
                }
                keywordEntry.luid_ = this.luid_;
                if ((fromBits & 4) == 4) {
                    toBits |= 4;
                }
                keywordEntry.keyword_ = this.keyword_;
                keywordEntry.bitField0_ = toBits;
                return keywordEntry;
            }

            @Override
            public KeywordEntry getDefaultInstanceForType() {
                return KeywordEntry.getDefaultInstance();
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Lets the static parse methods report initialization failure as
             * InvalidProtocolBufferException.
             */
            private KeywordEntry buildParsed() throws InvalidProtocolBufferException {
                KeywordEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            /**
             * Same tag rules over three fields: 10 guid, 18 luid, 26 keyword, each stored as raw
             * bytes; other tags, such as 40, go to unknown-field handling, and tag 0 ends the
             * loop.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 10) {
                        this.bitField0_ |= 1;
                        this.guid_ = codedInputStream.readBytes();
                    } else if (readTag != 18) {
                        if (readTag == 26) {
                            this.bitField0_ |= 4;
                            this.keyword_ = codedInputStream.readBytes();
                        } else if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                            return this;
                        }
                    } else {
                        this.bitField0_ |= 2;
                        this.luid_ = codedInputStream.readBytes();
                    }
                }
            }

            @Override
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.guid_ = s;
                return s;
            }

            /**
             * Caches the decoded keyword String unconditionally, unlike the message getter, which
             * keeps bytes that are not valid UTF-8.
             */
            @Override
            public String getKeyword() {
                Object obj = this.keyword_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.keyword_ = s;
                return s;
            }

            @Override
            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.luid_ = s;
                return s;
            }

            @Override
            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public boolean hasKeyword() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            void setGuid(ByteString byteString) {
                this.bitField0_ |= 1;
                this.guid_ = byteString;
            }

            /**
             * Package-private raw setter storing bytes with no null check; the UTF-8 decode waits
             * until getKeyword.
             */
            void setKeyword(ByteString byteString) {
                this.bitField0_ |= 4;
                this.keyword_ = byteString;
            }

            void setLuid(ByteString byteString) {
                this.bitField0_ |= 2;
                this.luid_ = byteString;
            }

            public Builder setGuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = KeywordEntry.getDefaultInstance().getGuid();
                return this;
            }

            /**
             * Throws NullPointerException for null before changing any state.
             */
            public Builder setKeyword(String value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.keyword_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * -5 is ~4, clearing only the keyword bit; the value is reset from the default
             * instance.
             */
            public Builder clearKeyword() {
                this.bitField0_ &= -5;
                this.keyword_ = KeywordEntry.getDefaultInstance().getKeyword();
                return this;
            }

            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = KeywordEntry.getDefaultInstance().getLuid();
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Copies each field whose has method is true, overwriting the builder's current value;
             * absent fields leave the builder untouched.
             */
            public Builder mergeFrom(KeywordEntry keywordEntry) {
                if (keywordEntry == KeywordEntry.getDefaultInstance()) {
                    return this;
                }
                if (keywordEntry.hasGuid()) {
                    setGuid(keywordEntry.getGuid());
                }
                if (keywordEntry.hasLuid()) {
                    setLuid(keywordEntry.getLuid());
                }
                if (keywordEntry.hasKeyword()) {
                    setKeyword(keywordEntry.getKeyword());
                }
                return this;
            }

            @Override
            public KeywordEntry build() {
                KeywordEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Clears values and bits 1, 2 and 4 with masks -2, -3 and -5, leaving bitField0_ at 0.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.keyword_ = "";
                this.bitField0_ &= -5;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by KeywordEntry and its Builder.
     */
    public interface KeywordEntryOrBuilder extends MessageLiteOrBuilder {
        String getGuid();

        String getKeyword();

        String getLuid();

        boolean hasGuid();

        boolean hasKeyword();

        boolean hasLuid();
    }

    /**
     * Entry with guid, luid, name and state as UTF-8 strings at fields 1, 2, 4 and 5 and a signed
     * 64-bit id at field 3 written in ZigZag form, so small negative ids stay short on the wire.
     */
    public static final class ModeEntry extends GeneratedMessageLite implements ModeEntryOrBuilder {
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int ID_FIELD_NUMBER = 3;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 5;
        private static final ModeEntry defaultInstance = new ModeEntry(true);
        private static final long serialVersionUID = 0;
        /**
         * Bits 1 guid, 2 luid, 4 id, 8 name, 16 state.
         */
        private int bitField0_;
        private Object guid_;
        /**
         * Unlike BlacklistEntry and WhitelistEntry, id here is a long rather than a string.
         */
        private long id_;
        private Object luid_;
        private Object name_;
        /**
         * state is a string in this entry, whereas BlacklistEntry and WhitelistEntry keep state as
         * an int32 at the same field number 5.
         */
        private Object state_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            // Sets the default instance's values before any getter can run.
            defaultInstance.initFields();
        }

        private ModeEntry(Builder builder) {
            super(builder);
        }

        private ModeEntry(boolean noInit) {
        }

        public static ModeEntry getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(ModeEntry modeEntry) {
            return newBuilder().mergeFrom(modeEntry);
        }

        /**
         * Null when the stream is already at its end before a length prefix; otherwise one
         * prefixed entry is read.
         */
        public static ModeEntry parseDelimitedFrom(InputStream inputStream) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static ModeEntry parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static ModeEntry parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static ModeEntry parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static ModeEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static ModeEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistryLite).buildParsed();
        }

        public static ModeEntry parseFrom(InputStream inputStream) throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static ModeEntry parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static ModeEntry parseFrom(CodedInputStream codedInputStream) throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static ModeEntry parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        private ByteString getGuidBytes() {
            Object ref = this.guid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.guid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        private ByteString getLuidBytes() {
            Object ref = this.luid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.luid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        private ByteString getNameBytes() {
            Object obj = this.name_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.name_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        /**
         * Converts a String state to UTF-8 bytes once and stores them back for the size and write
         * passes.
         */
        private ByteString getStateBytes() {
            Object obj = this.state_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.state_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        /**
         * id starts at 0 and the strings empty; with bitField0_ at 0 none of them count as
         * present.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.id_ = 0;
            this.name_ = "";
            this.state_ = "";
        }

        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.guid_ = s;
            }
            return s;
        }

        /**
         * Returns 0 when id is absent; hasId tells an unset id from an explicit 0.
         */
        public long getId() {
            return this.id_;
        }

        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.luid_ = s;
            }
            return s;
        }

        public String getName() {
            Object obj = this.name_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.name_ = s;
            }
            return s;
        }

        /**
         * Keeps the decoded state only when the stored bytes are valid UTF-8, so invalid bytes
         * survive for reserialization.
         */
        public String getState() {
            Object obj = this.state_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.state_ = s;
            }
            return s;
        }

        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasId() {
            return (this.bitField0_ & 4) == 4;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasName() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean hasState() {
            return (this.bitField0_ & 16) == 16;
        }

        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized != -1) {
                return initialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * id is ZigZag-coded: -1 maps to 1 and 64 maps to 128. So id -1 costs 1 tag + 1 byte = 2
         * and id 64 costs 1 + 2 = 3; a name of 4 ASCII characters adds 1 + 1 + 4 = 6.
         */
        public int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int bits = this.bitField0_;
            int size = 0;
            if ((bits & 1) == 1) {
                size = 0 + CodedOutputStream.computeBytesSize(1, getGuidBytes());
            }
            if ((bits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((bits & 4) == 4) {
                // computeSInt64Size must match writeSInt64 below and readSInt64 in the builder;
                // mixing in plain int64 sizing would give negative ids a ten-byte length.
                size += CodedOutputStream.computeSInt64Size(3, this.id_);
            }
            if ((bits & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getNameBytes());
            }
            if ((bits & 16) == 16) {
                size += CodedOutputStream.computeBytesSize(5, getStateBytes());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public ModeEntry getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes present fields in order 1 to 5, with id as sint64 and the other four as bytes,
         * after caching the size and the byte forms.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                // ZigZag encoding keeps -1 to one value byte, where a plain varint would need ten.
                codedOutputStream.writeSInt64(3, this.id_);
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeBytes(4, getNameBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeBytes(5, getStateBytes());
            }
        }

        /**
         * Mutable counterpart of ModeEntry with the same five bits; its id is a plain long, so it
         * needs no String/ByteString handling.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ModeEntry, Builder> implements ModeEntryOrBuilder {
            private int bitField0_;
            private Object guid_ = "";
            private long id_;
            private Object luid_ = "";
            private Object name_ = "";
            private Object state_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * Copies all five values and only the set bits; bits 1 and 4 give the entry bitField0_
             * 5, so only guid and id are written.
             */
            @Override
            public ModeEntry buildPartial() {
                ModeEntry modeEntry = new ModeEntry(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 1) == 1) {
                    toBits = 0 | 1;
                }
                modeEntry.guid_ = this.guid_;
                if ((fromBits & 2) == 2) {
                    toBits |= 2;
                }
                modeEntry.luid_ = this.luid_;
                if ((fromBits & 4) == 4) {
                    toBits |= 4;
                }
                modeEntry.id_ = this.id_;
                if ((fromBits & 8) == 8) {
                    toBits |= 8;
                }
                modeEntry.name_ = this.name_;
                if ((fromBits & 16) == 16) {
                    toBits |= 16;
                }
                modeEntry.state_ = this.state_;
                modeEntry.bitField0_ = toBits;
                return modeEntry;
            }

            @Override
            public ModeEntry getDefaultInstanceForType() {
                return ModeEntry.getDefaultInstance();
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Reports initialization failure from the static parse methods as
             * InvalidProtocolBufferException.
             */
            private ModeEntry buildParsed() throws InvalidProtocolBufferException {
                ModeEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            /**
             * Tags: 10 guid, 18 luid, 24 id (field 3, varint), 34 name, 42 state (field 5,
             * length-delimited). Any other tag, including field 3 sent with another wire type,
             * goes to unknown-field handling.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 10) {
                        this.bitField0_ |= 1;
                        this.guid_ = codedInputStream.readBytes();
                    } else if (readTag != 18) {
                        if (readTag == 24) {
                            this.bitField0_ |= 4;
                            // readSInt64 reverses ZigZag, so a wire value of 3 becomes -2 and 4
                            // becomes 2.
                            this.id_ = codedInputStream.readSInt64();
                        } else if (readTag == 34) {
                            this.bitField0_ |= 8;
                            this.name_ = codedInputStream.readBytes();
                        } else if (readTag != 42) {
                            if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                return this;
                            }
                        } else {
                            this.bitField0_ |= 16;
                            // state is read as raw bytes here, matching the string type of this
                            // entry's field 5.
                            this.state_ = codedInputStream.readBytes();
                        }
                    } else {
                        this.bitField0_ |= 2;
                        this.luid_ = codedInputStream.readBytes();
                    }
                }
            }

            @Override
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.guid_ = s;
                return s;
            }

            @Override
            public long getId() {
                return this.id_;
            }

            @Override
            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.luid_ = s;
                return s;
            }

            @Override
            public String getName() {
                Object obj = this.name_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.name_ = s;
                return s;
            }

            /**
             * Caches the decoded state String even for malformed bytes, unlike the message getter.
             */
            @Override
            public String getState() {
                Object obj = this.state_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.state_ = s;
                return s;
            }

            @Override
            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public boolean hasId() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public boolean hasName() {
                return (this.bitField0_ & 8) == 8;
            }

            @Override
            public boolean hasState() {
                return (this.bitField0_ & 16) == 16;
            }

            void setGuid(ByteString byteString) {
                this.bitField0_ |= 1;
                this.guid_ = byteString;
            }

            void setLuid(ByteString byteString) {
                this.bitField0_ |= 2;
                this.luid_ = byteString;
            }

            void setName(ByteString byteString) {
                this.bitField0_ |= 8;
                this.name_ = byteString;
            }

            /**
             * Package-private raw setter for state bytes with no null check.
             */
            void setState(ByteString byteString) {
                this.bitField0_ |= 16;
                this.state_ = byteString;
            }

            public Builder setGuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = ModeEntry.getDefaultInstance().getGuid();
                return this;
            }

            /**
             * Any long is accepted, including 0 and negatives; marking the bit makes even 0 get
             * written.
             */
            public Builder setId(long value) {
                this.bitField0_ |= 4;
                this.id_ = value;
                return this;
            }

            /**
             * -5 is ~4, clearing only the id bit and resetting the value to 0.
             */
            public Builder clearId() {
                this.bitField0_ &= -5;
                this.id_ = 0L;
                return this;
            }

            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = ModeEntry.getDefaultInstance().getLuid();
                return this;
            }

            public Builder setName(String value) {
                if (value != null) {
                    this.bitField0_ |= 8;
                    this.name_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearName() {
                this.bitField0_ &= -9;
                this.name_ = ModeEntry.getDefaultInstance().getName();
                return this;
            }

            public Builder setState(String value) {
                if (value != null) {
                    this.bitField0_ |= 16;
                    this.state_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            /**
             * -17 is ~16, clearing only the state bit; the value comes back from the default
             * instance.
             */
            public Builder clearState() {
                this.bitField0_ &= -17;
                this.state_ = ModeEntry.getDefaultInstance().getState();
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Copies the five fields that the source reports present, overwriting current builder
             * values; an absent id does not reset the builder's id.
             */
            public Builder mergeFrom(ModeEntry modeEntry) {
                if (modeEntry == ModeEntry.getDefaultInstance()) {
                    return this;
                }
                if (modeEntry.hasGuid()) {
                    setGuid(modeEntry.getGuid());
                }
                if (modeEntry.hasLuid()) {
                    setLuid(modeEntry.getLuid());
                }
                if (modeEntry.hasId()) {
                    setId(modeEntry.getId());
                }
                if (modeEntry.hasName()) {
                    setName(modeEntry.getName());
                }
                if (modeEntry.hasState()) {
                    setState(modeEntry.getState());
                }
                return this;
            }

            @Override
            public ModeEntry build() {
                ModeEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Resets values and clears bits 1 to 16 in turn, ending with bitField0_ at 0.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.id_ = 0;
                this.bitField0_ &= -5;
                this.name_ = "";
                this.bitField0_ &= -9;
                this.state_ = "";
                this.bitField0_ &= -17;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by ModeEntry and its Builder.
     */
    public interface ModeEntryOrBuilder extends MessageLiteOrBuilder {
        String getGuid();

        long getId();

        String getLuid();

        String getName();

        String getState();

        boolean hasGuid();

        boolean hasId();

        boolean hasLuid();

        boolean hasName();

        boolean hasState();
    }

    /**
     * Entry with seven optional fields: guid, luid, id and notes as UTF-8 strings at fields 1 to
     * 4, and state, isdisplay and vip as int32 varints at 5, 6 and 7.
     */
    public static final class WhitelistEntry extends GeneratedMessageLite implements WhitelistEntryOrBuilder {
        public static final int GUID_FIELD_NUMBER = 1;
        public static final int ID_FIELD_NUMBER = 3;
        public static final int ISDISPLAY_FIELD_NUMBER = 6;
        public static final int LUID_FIELD_NUMBER = 2;
        public static final int NOTES_FIELD_NUMBER = 4;
        public static final int STATE_FIELD_NUMBER = 5;
        public static final int VIP_FIELD_NUMBER = 7;
        private static final WhitelistEntry defaultInstance = new WhitelistEntry(true);
        private static final long serialVersionUID = 0;
        /**
         * Bits 1 guid, 2 luid, 4 id, 8 notes, 16 state, 32 isdisplay, 64 vip.
         */
        private int bitField0_;
        private Object guid_;
        private Object id_;
        /**
         * Stored as int32; 0 is both the default and a value that can be sent, so hasIsdisplay
         * decides whether it was given.
         */
        private int isdisplay_;
        private Object luid_;
        private Object notes_;
        private int state_;
        private int vip_;
        private byte memoizedIsInitialized = -1;
        private int memoizedSerializedSize = -1;

        static {
            // Fills the default instance's values before anything reads them.
            defaultInstance.initFields();
        }

        private WhitelistEntry(Builder builder) {
            super(builder);
        }

        private WhitelistEntry(boolean noInit) {
        }

        public static WhitelistEntry getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder() {
            return Builder.create();
        }

        public static Builder newBuilder(WhitelistEntry whitelistEntry) {
            return newBuilder().mergeFrom(whitelistEntry);
        }

        /**
         * Null when the stream ends before a length prefix; otherwise one prefixed entry is read
         * and built.
         */
        public static WhitelistEntry parseDelimitedFrom(InputStream inputStream) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static WhitelistEntry parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            Builder builder = newBuilder();
            if (builder.mergeDelimitedFrom(inputStream, extensionRegistryLite)) {
                return builder.buildParsed();
            }
            return null;
        }

        public static WhitelistEntry parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString).buildParsed();
        }

        public static WhitelistEntry parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(byteString, extensionRegistryLite).buildParsed();
        }

        public static WhitelistEntry parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data).buildParsed();
        }

        public static WhitelistEntry parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return newBuilder().mergeFrom(data, extensionRegistryLite).buildParsed();
        }

        public static WhitelistEntry parseFrom(InputStream inputStream) throws IOException {
            return newBuilder().mergeFrom(inputStream).buildParsed();
        }

        public static WhitelistEntry parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(inputStream, extensionRegistryLite).buildParsed();
        }

        public static WhitelistEntry parseFrom(CodedInputStream codedInputStream) throws IOException {
            return newBuilder().mergeFrom(codedInputStream).buildParsed();
        }

        public static WhitelistEntry parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return newBuilder().mergeFrom(codedInputStream, extensionRegistryLite).buildParsed();
        }

        private ByteString getGuidBytes() {
            Object ref = this.guid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.guid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Converts a String id to UTF-8 bytes once and stores the ByteString back for later size
         * and write passes.
         */
        private ByteString getIdBytes() {
            Object obj = this.id_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.id_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        private ByteString getLuidBytes() {
            Object ref = this.luid_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.luid_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        private ByteString getNotesBytes() {
            Object ref = this.notes_;
            if (ref instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) ref);
                this.notes_ = bytes;
                return bytes;
            }
            return (ByteString) ref;
        }

        /**
         * Seven defaults, none of them present because bitField0_ stays 0.
         */
        private void initFields() {
            this.guid_ = "";
            this.luid_ = "";
            this.id_ = "";
            this.notes_ = "";
            this.state_ = 0;
            this.isdisplay_ = 0;
            this.vip_ = 0;
        }

        public String getGuid() {
            Object obj = this.guid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.guid_ = s;
            }
            return s;
        }

        /**
         * Decoded id replaces the stored bytes only for valid UTF-8; invalid bytes are decoded
         * again on each call.
         */
        public String getId() {
            Object obj = this.id_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.id_ = s;
            }
            return s;
        }

        public int getIsdisplay() {
            return this.isdisplay_;
        }

        public String getLuid() {
            Object obj = this.luid_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.luid_ = s;
            }
            return s;
        }

        public String getNotes() {
            Object obj = this.notes_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String s = byteString.toStringUtf8();
            if (Internal.isValidUtf8(byteString)) {
                this.notes_ = s;
            }
            return s;
        }

        public int getState() {
            return this.state_;
        }

        public int getVip() {
            return this.vip_;
        }

        public boolean hasGuid() {
            return (this.bitField0_ & 1) == 1;
        }

        public boolean hasId() {
            return (this.bitField0_ & 4) == 4;
        }

        /**
         * Bit 32 holds isdisplay presence, field 6.
         */
        public boolean hasIsdisplay() {
            return (this.bitField0_ & 32) == 32;
        }

        public boolean hasLuid() {
            return (this.bitField0_ & 2) == 2;
        }

        public boolean hasNotes() {
            return (this.bitField0_ & 8) == 8;
        }

        public boolean hasState() {
            return (this.bitField0_ & 16) == 16;
        }

        /**
         * Bit 64 holds vip presence, field 7.
         */
        public boolean hasVip() {
            return (this.bitField0_ & 64) == 64;
        }

        public final boolean isInitialized() {
            byte initialized = this.memoizedIsInitialized;
            if (initialized != -1) {
                return initialized == 1;
            }
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * With only state 1, isdisplay 0 and vip 1 set the size is 2 + 2 + 2 = 6; isdisplay 0
         * still counts because the bit, not the value, decides. A negative int here costs 11
         * bytes.
         */
        public int getSerializedSize() {
            int cached = this.memoizedSerializedSize;
            if (cached != -1) {
                return cached;
            }
            int bits = this.bitField0_;
            int size = 0;
            if ((bits & 1) == 1) {
                size = 0 + CodedOutputStream.computeBytesSize(1, getGuidBytes());
            }
            if ((bits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, getLuidBytes());
            }
            if ((bits & 4) == 4) {
                size += CodedOutputStream.computeBytesSize(3, getIdBytes());
            }
            if ((bits & 8) == 8) {
                size += CodedOutputStream.computeBytesSize(4, getNotesBytes());
            }
            if ((bits & 16) == 16) {
                size += CodedOutputStream.computeInt32Size(5, this.state_);
            }
            if ((bits & 32) == 32) {
                size += CodedOutputStream.computeInt32Size(6, this.isdisplay_);
            }
            if ((bits & 64) == 64) {
                size += CodedOutputStream.computeInt32Size(7, this.vip_);
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        @Override
        protected Object writeReplace() throws ObjectStreamException {
            return super.writeReplace();
        }

        @Override
        public WhitelistEntry getDefaultInstanceForType() {
            return defaultInstance;
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Writes present fields in order 1 to 7, strings as bytes and the three ints as int32
         * varints, after caching the size.
         */
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            getSerializedSize();
            if ((this.bitField0_ & 1) == 1) {
                codedOutputStream.writeBytes(1, getGuidBytes());
            }
            if ((this.bitField0_ & 2) == 2) {
                codedOutputStream.writeBytes(2, getLuidBytes());
            }
            if ((this.bitField0_ & 4) == 4) {
                codedOutputStream.writeBytes(3, getIdBytes());
            }
            if ((this.bitField0_ & 8) == 8) {
                codedOutputStream.writeBytes(4, getNotesBytes());
            }
            if ((this.bitField0_ & 16) == 16) {
                codedOutputStream.writeInt32(5, this.state_);
            }
            if ((this.bitField0_ & 32) == 32) {
                codedOutputStream.writeInt32(6, this.isdisplay_);
            }
            if ((this.bitField0_ & 64) == 64) {
                codedOutputStream.writeInt32(7, this.vip_);
            }
        }

        /**
         * Same seven-bit layout as the message; the int fields are declared before the strings,
         * which affects neither bits nor output.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<WhitelistEntry, Builder> implements WhitelistEntryOrBuilder {
            private int bitField0_;
            private int isdisplay_;
            private int state_;
            private int vip_;
            private Object guid_ = "";
            private Object id_ = "";
            private Object luid_ = "";
            private Object notes_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private static Builder create() {
                return new Builder();
            }

            private void maybeForceBuilderInitialization() {
            }

            /**
             * All seven values are copied and only set bits reach toBits; bits 1, 32 and 64 give
             * 97, so only guid, isdisplay and vip are written.
             */
            @Override
            public WhitelistEntry buildPartial() {
                WhitelistEntry whitelistEntry = new WhitelistEntry(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 1) == 1) {
                    toBits = 0 | 1;
                }
                whitelistEntry.guid_ = this.guid_;
                if ((fromBits & 2) == 2) {
                    toBits |= 2;
                }
                whitelistEntry.luid_ = this.luid_;
                if ((fromBits & 4) == 4) {
                    toBits |= 4;
                }
                whitelistEntry.id_ = this.id_;
                if ((fromBits & 8) == 8) {
                    toBits |= 8;
                }
                whitelistEntry.notes_ = this.notes_;
                if ((fromBits & 16) == 16) {
                    toBits |= 16;
                }
                whitelistEntry.state_ = this.state_;
                if ((fromBits & 32) == 32) {
                    toBits |= 32;
                }
                whitelistEntry.isdisplay_ = this.isdisplay_;
                if ((fromBits & 64) == 64) {
                    toBits |= 64;
                }
                whitelistEntry.vip_ = this.vip_;
                whitelistEntry.bitField0_ = toBits;
                return whitelistEntry;
            }

            @Override
            public WhitelistEntry getDefaultInstanceForType() {
                return WhitelistEntry.getDefaultInstance();
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Lets the static parse methods report initialization failure as
             * InvalidProtocolBufferException.
             */
            private WhitelistEntry buildParsed() throws InvalidProtocolBufferException {
                WhitelistEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result).asInvalidProtocolBufferException();
            }

            /**
             * Tags: 10 guid, 18 luid, 26 id, 34 notes as bytes; 40 state, 48 isdisplay, 56 vip as
             * int32 varints (field number times 8). Anything else goes to unknown-field handling,
             * and tag 0 ends the loop.
             */
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                while (true) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        return this;
                    }
                    if (readTag == 10) {
                        this.bitField0_ |= 1;
                        this.guid_ = codedInputStream.readBytes();
                    } else if (readTag != 18) {
                        if (readTag == 26) {
                            this.bitField0_ |= 4;
                            this.id_ = codedInputStream.readBytes();
                        } else if (readTag == 34) {
                            this.bitField0_ |= 8;
                            this.notes_ = codedInputStream.readBytes();
                        } else if (readTag == 40) {
                            this.bitField0_ |= 16;
                            this.state_ = codedInputStream.readInt32();
                        } else if (readTag == 48) {
                            this.bitField0_ |= 32;
                            this.isdisplay_ = codedInputStream.readInt32();
                        } else if (readTag != 56) {
                            if (!parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                return this;
                            }
                        } else {
                            this.bitField0_ |= 64;
                            this.vip_ = codedInputStream.readInt32();
                        }
                    } else {
                        this.bitField0_ |= 2;
                        this.luid_ = codedInputStream.readBytes();
                    }
                }
            }

            @Override
            public String getGuid() {
                Object obj = this.guid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.guid_ = s;
                return s;
            }

            /**
             * Caches the decoded id String even when the bytes were not valid UTF-8.
             */
            @Override
            public String getId() {
                Object obj = this.id_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.id_ = s;
                return s;
            }

            @Override
            public int getIsdisplay() {
                return this.isdisplay_;
            }

            @Override
            public String getLuid() {
                Object obj = this.luid_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.luid_ = s;
                return s;
            }

            @Override
            public String getNotes() {
                Object obj = this.notes_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.notes_ = s;
                return s;
            }

            @Override
            public int getState() {
                return this.state_;
            }

            @Override
            public int getVip() {
                return this.vip_;
            }

            @Override
            public boolean hasGuid() {
                return (this.bitField0_ & 1) == 1;
            }

            @Override
            public boolean hasId() {
                return (this.bitField0_ & 4) == 4;
            }

            @Override
            public boolean hasIsdisplay() {
                return (this.bitField0_ & 32) == 32;
            }

            @Override
            public boolean hasLuid() {
                return (this.bitField0_ & 2) == 2;
            }

            @Override
            public boolean hasNotes() {
                return (this.bitField0_ & 8) == 8;
            }

            @Override
            public boolean hasState() {
                return (this.bitField0_ & 16) == 16;
            }

            @Override
            public boolean hasVip() {
                return (this.bitField0_ & 64) == 64;
            }

            /**
             * Package-private raw setter storing guid bytes with no null check.
             */
            void setGuid(ByteString byteString) {
                this.bitField0_ |= 1;
                this.guid_ = byteString;
            }

            void setId(ByteString byteString) {
                this.bitField0_ |= 4;
                this.id_ = byteString;
            }

            void setLuid(ByteString byteString) {
                this.bitField0_ |= 2;
                this.luid_ = byteString;
            }

            void setNotes(ByteString byteString) {
                this.bitField0_ |= 8;
                this.notes_ = byteString;
            }

            public Builder setGuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 1;
                    this.guid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearGuid() {
                this.bitField0_ &= -2;
                this.guid_ = WhitelistEntry.getDefaultInstance().getGuid();
                return this;
            }

            /**
             * Throws NullPointerException for null before the bit changes.
             */
            public Builder setId(String value) {
                if (value != null) {
                    this.bitField0_ |= 4;
                    this.id_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearId() {
                this.bitField0_ &= -5;
                this.id_ = WhitelistEntry.getDefaultInstance().getId();
                return this;
            }

            public Builder setLuid(String value) {
                if (value != null) {
                    this.bitField0_ |= 2;
                    this.luid_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearLuid() {
                this.bitField0_ &= -3;
                this.luid_ = WhitelistEntry.getDefaultInstance().getLuid();
                return this;
            }

            public Builder setNotes(String value) {
                if (value != null) {
                    this.bitField0_ |= 8;
                    this.notes_ = value;
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder clearNotes() {
                this.bitField0_ &= -9;
                this.notes_ = WhitelistEntry.getDefaultInstance().getNotes();
                return this;
            }

            /**
             * Any int value marks state present, 0 included.
             */
            public Builder setState(int value) {
                this.bitField0_ |= 16;
                this.state_ = value;
                return this;
            }

            @Override
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            /**
             * Copies the seven fields that the source reports present, overwriting builder values,
             * in field order; absent fields leave the builder's values alone.
             */
            public Builder mergeFrom(WhitelistEntry whitelistEntry) {
                if (whitelistEntry == WhitelistEntry.getDefaultInstance()) {
                    return this;
                }
                if (whitelistEntry.hasGuid()) {
                    setGuid(whitelistEntry.getGuid());
                }
                if (whitelistEntry.hasLuid()) {
                    setLuid(whitelistEntry.getLuid());
                }
                if (whitelistEntry.hasId()) {
                    setId(whitelistEntry.getId());
                }
                if (whitelistEntry.hasNotes()) {
                    setNotes(whitelistEntry.getNotes());
                }
                if (whitelistEntry.hasState()) {
                    setState(whitelistEntry.getState());
                }
                if (whitelistEntry.hasIsdisplay()) {
                    setIsdisplay(whitelistEntry.getIsdisplay());
                }
                if (whitelistEntry.hasVip()) {
                    setVip(whitelistEntry.getVip());
                }
                return this;
            }

            /**
             * Bit 32 marks isdisplay present even when the value is 0.
             */
            public Builder setIsdisplay(int value) {
                this.bitField0_ |= 32;
                this.isdisplay_ = value;
                return this;
            }

            @Override
            public WhitelistEntry build() {
                WhitelistEntry result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            /**
             * Resets all seven values and clears their bits with masks -2 through -65 (~1 to ~64),
             * leaving bitField0_ at 0.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.guid_ = "";
                this.bitField0_ &= -2;
                this.luid_ = "";
                this.bitField0_ &= -3;
                this.id_ = "";
                this.bitField0_ &= -5;
                this.notes_ = "";
                this.bitField0_ &= -9;
                this.state_ = 0;
                this.bitField0_ &= -17;
                this.isdisplay_ = 0;
                // -33 is ~32, clearing only the isdisplay bit.
                this.bitField0_ &= -33;
                this.vip_ = 0;
                this.bitField0_ &= -65;
                return this;
            }

            public Builder clearState() {
                this.bitField0_ &= -17;
                this.state_ = 0;
                return this;
            }

            /**
             * Bit 64 marks vip present; any int, including negatives, is accepted.
             */
            public Builder setVip(int value) {
                this.bitField0_ |= 64;
                this.vip_ = value;
                return this;
            }

            /**
             * -33 is ~32, clearing isdisplay's bit and resetting its value to 0.
             */
            public Builder clearIsdisplay() {
                this.bitField0_ &= -33;
                this.isdisplay_ = 0;
                return this;
            }

            /**
             * -65 is ~64, clearing vip's bit and resetting its value to 0.
             */
            public Builder clearVip() {
                this.bitField0_ &= -65;
                this.vip_ = 0;
                return this;
            }
        }
    }

    /**
     * Read-only view shared by WhitelistEntry and its Builder; AntiSpam's whitelist OrBuilder
     * getters return entries as this type.
     */
    public interface WhitelistEntryOrBuilder extends MessageLiteOrBuilder {
        String getGuid();

        String getId();

        int getIsdisplay();

        String getLuid();

        String getNotes();

        int getState();

        int getVip();

        boolean hasGuid();

        boolean hasId();

        boolean hasIsdisplay();

        boolean hasLuid();

        boolean hasNotes();

        boolean hasState();

        boolean hasVip();
    }
}
