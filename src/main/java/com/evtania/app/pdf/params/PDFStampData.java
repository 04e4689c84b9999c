/*
 * Holds one stamp annotation record and moves it between a versioned binary layout (read and
 * toByteArray), JSON (toJson) and Android Parcels. The record covers author, password, time, page,
 * rectangle, extras, raw user-defined key/value strings, correction history, location and digital
 * note text. The id field selects the binary layout: fields are added in tiers, and read and
 * toByteArray both compare id against the ID thresholds 7, 9, 10 and 11 in the same nested order.
 * readProperties turns the raw strings into decoded maps and an ordered entry list; getEntries,
 * getCustomQueries and hasCustomQueries read that list.
 */
package com.evtania.app.pdf.params;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.SparseArray;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.support.callback.TextProcessor;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.DocumentBytes;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents image stamp data(印章数据)
 */
public class PDFStampData implements Parcelable, DataEntity {

    /**
     *  PDFStampData 数据版本
     */
    public enum Version {

        /**
         * 初始版本兼容
         */
        DEPRECATED(1),

        /**
         * Latest
         */
        LATEST(2),

        /**
         * PDFStampData MIXIN
         */
        MIXIN(3),
        /**
         * Returned by fromValue for any number other than 1, 2 or 3.
         */
        UNKNOWN(-1);

        private int value;

        Version(int value) {
            this.value = value;
        }

        /**
         * Maps a stored number back to its constant. It is an instance method, so it is reached
         * through an existing constant: LATEST.fromValue(3) yields MIXIN and LATEST.fromValue(0)
         * yields UNKNOWN.
         */
        public Version fromValue(int value) {
            switch (value) {
                case 1:
                    return DEPRECATED;
                case 2:
                    return LATEST;
                case 3:
                    return MIXIN;
                default:
                    return UNKNOWN;
            }
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 标识印章数据ID。这里定义了 PDFStampData 的数据格式的版本号，保证兼容性。
     */
    public enum ID {
        /**
         * 表示对早期版本的兼容
         */
        DEPRECATED(0x0),
        /**
         * 增加自定义键值、扩展数据和修订记录
         */
        VERSION_7(0x7),

        /**
         * 增加页码
         */
        VERSION_9(0x9),
        /**
         * 增加地理信息
         */
        VERSION_10(0xa),

        /**
         * 增加数字笔记文本
         */
        VERSION_11(0xb);

        /**
         * Format number held in the id field. read and toByteArray test it with >=, so each later
         * format must carry a larger number than the ones whose fields it extends.
         */
        private long value;

        ID(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    /**
     * New instances default to format 11, so toByteArray writes every tier; read replaces this
     * with the stored value.
     */
    private long id = ID.VERSION_11.getValue();

    /**
     * 印章等内容的批注人
     */
    private String userName;
    /**
     * 印章密码
     */
    private String password;
    /**
     * 印章内容的批注时间，自1970年1月1日起以毫秒为单位
     */
    private long time;
    /**
     * 印章所在页码
     */
    private int page;
    /**
     * 印章水平起始坐标
     */
    private int x;
    /**
     * 印章垂直起始坐标
     */
    private int y;
    /**
     * 印章宽度
     */
    private int width;
    /**
     * 印章高度
     */
    private int height;
    // 扩展字段
    private transient byte[] extras;
    /**
     * 0 by default. Type 1 marks extras as UTF-16LE keyboard comment text, as used by
     * setKeyboardCommentText and getKeyboardCommentText. recycle sets it to -1.
     */
    private int extrasType = 0;

    /**
     * 用户扩展数据，显示名称和对应值的列表：参考{@link PDFStampData#userDefinedLabels}, URIEncoded
     */
    private String userDefinedQueries;
    /**
     * 用户扩展数据，显示名称和对应值的列表：参考{@link PDFStampData#userDefinedQueries}
     */
    private String userDefinedLabels;

    /**
     * 印章数据修订
     */
    private PDFStampCorrectionInfo[] corrections;

    /**
     * Filled by readProperties with sequential keys: 0 is the user name, 1 is the formatted time,
     * and 2 onward hold one entry per label. getCustomQueries and hasCustomQueries depend on this
     * layout.
     */
    private SparseArray<StampEntry> mEntries = new SparseArray<>();

    /**
     * 用户扩展数据 KV
     */
    private HashMap<String, String> mLabels = new HashMap<>();
    /**
     * Decoded from userDefinedQueries by readProperties. Values are looked up here by the keys
     * found in mLabels.
     */
    private HashMap<String, String> mQueries = new HashMap<>();

    private Location location;

    private transient PDFDigitalNoteText digitalNoteText;

    public PDFStampData() {
    }

    /**
     * 获取用户批注时的地理信息
     * Get related location info when the attachment data was created on Android OS
     * @return Location info if possible, null if not set
     */
    public Location getLocation() {
        return location;
    }

    /**
     * 用户批注时的地理信息，包括：
     * <ul>
     *     <li>经度，Longitude</li>
     *     <li>纬度，Latitude</li>
     *     <li>海拔，Altitude, in meters</li>
     *     <li>速度，Speed, in meters/second</li>
     *     <li>时间，Time, milliseconds since January 1, 1970</li>
     *     <li>精确度，Accuracy, in meters</li>
     *     <li>其他 Bundle extras</li>
     * </ul>
     *
     * @param location 地理信息
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Decodes both raw strings with StringUtils.processParams, passing a URI-decoding processor,
     * and then rebuilds mEntries. Custom entries follow the key iteration order of the returned
     * HashMap, which is not tied to their order in the source string.
     */
    private void readProperties() {
        // Cleared first, so entries left from an earlier call that had more labels do not survive
        // a rebuild.
        mEntries.clear();

        UriDecodeProcessor processor = new UriDecodeProcessor();

        // URI Decoded
        mQueries = StringUtils.processParams(getUserDefinedQueries(), processor);
        mLabels = StringUtils.processParams(getUserDefinedLabels(), processor);

        int idx = 0;
        mEntries.append(idx++, new StampEntry("userName", userName, "批注用户"));
        mEntries.append(idx++, new StampEntry("time", getFormatDate(), "添加日期"));

        // CustomParams Labels
        for (String key : mLabels.keySet()) {
            // Is null when a label key has no matching query key; the entry then keeps a null
            // value.
            String value = mQueries.get(key);
            String description = mLabels.get(key);
            mEntries.append(idx++, new StampEntry(key, value, description));
        }
    }

    /**
     * 转换为印章修订记录
     *
     * @return
     */
    public PDFStampCorrectionInfo asCorrection() {
        // Snapshots only the rectangle, author, time and extras. Page, password, labels and
        // location are not part of a correction.
        return new PDFStampCorrectionInfo(
                getX(),
                getY(),
                getWidth(),
                getHeight(),
                getUserName(),
                getTime(),
                getExtrasType(),
                getExtras());
    }

    /**
     * 检查印章密码，密码相符返回true，否则返回false
     * <b>注意：</b>ID 为 VERSION_9 的印章数据中，印章密码以 MD5 编码形式保存
     *
     * @param password 待验证的密钥
     * @return
     */
    public boolean checkPassword(String password) {
        // Format-9 records store the MD5 form of the password, so the candidate is hashed before
        // comparing. Every other id compares plain text. TextUtils.equals treats two nulls as
        // equal.
        if (id == ID.VERSION_9.getValue()) {
            return TextUtils.equals(
                    MD5Utils.encodeToString(password),
                    getPassword());
        } else {
            return TextUtils.equals(password, getPassword());
        }
    }

    /**
     * 返回印章数据修订数
     *
     * @return
     */
    public int countCorrections() {
        // A null array counts as zero corrections.
        return corrections == null ? 0 : corrections.length;
    }

    /**
     * 返回印章数据历史修订
     *
     * @return
     */
    public PDFStampCorrectionInfo[] getCorrections() {
        return corrections;
    }

    /**
     * 获取用户自定义输入键值
     * 输出格式: CUST_USER_FIELD_NAME1:CUST_USER_FIELD_VALUE1, CUST_USER_FIELD_NAME2:CUST_USER_FIELD_VALUE2
     *
     * @return 如果没有任何自定义键值返回空字符串
     */
    public String getCustomQueries() {
        // Joins description:value for entries 2 onward, for example "部门:Sales, 编号:42". It reads
        // mEntries as last built by readProperties; if that has never run, the list is empty and
        // "" is returned.
        StringBuilder builder = new StringBuilder();
        int count = mEntries.size();

        // Two or fewer entries means only the fixed user-name and time entries exist.
        if (count <= 2) {
            return "";
        }

        // Skips the user name and time
        for (int index = 2; index < count; index++) {
            StampEntry entry = mEntries.get(index);
            builder.append(entry.description)
                    .append(":")
                    .append(entry.value);

            // The separator goes only between items, never after the last one.
            if (index < count - 1) {
                builder.append(", ");
            }
        }

        return builder.toString();
    }

    /**
     * 获取增强的印章内容的文本批注形式的反序列化版本
     *
     * @return
     */
    public PDFDigitalNoteText getDigitalNoteText() {
        return digitalNoteText;
    }

    /**
     * 获取印章重要键值，包括:
     * <ul>
     *     <li>批注人</li>
     *     <li>批注时间</li>
     *     <li>扩展字段</li>
     * </ul>
     *
     * @return
     */
    public SparseArray<StampEntry> getEntries() {
        return mEntries;
    }

    public byte[] getExtras() {
        return extras;
    }

    public int getExtrasType() {
        return extrasType;
    }

    public String getDateOrNull() {
        // -1 is the unknown-time sentinel set by recycle; it yields null here. Any other value
        // uses the same pattern as getFormatDate.
        return time == -1 ? null : DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(time)).toString();
    }

    /**
     * 格式化签名、印章批注时间为年月日时分格式
     * @return 格式化之后的批注时间
     */
    public String getFormatDate() {
        // For the -1 sentinel this returns fixed placeholder text instead of null.
        return time == -1 ? "批注时间未知" : DateFormat.format("yyyy年MM月dd日 kk:mm", new Date(time)).toString();
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public String getKeyboardCommentText() {
        // Decodes text only for type 1 with non-empty extras. UTF-16LE matches
        // setKeyboardCommentText, so "Hi" round-trips through 4 bytes.
        if (extrasType != 1 || extras == null || extras.length <= 0) {
            return null;
        } else {
            return new String(extras, Charset.forName("UTF-16LE"));
        }
    }

    public HashMap<String, String> getLabels() {
        return mLabels;
    }

    /**
     * 附加印章内容或者批注，原位置页码
     *
     * @return
     */
    public int getPage() {
        return page;
    }

    /**
     * 获取印章等内容密码
     * @return 印章的密码
     */
    public String getPassword() {
        return password;
    }

    public HashMap<String, String> getQueries() {
        return mQueries;
    }

    public long getTime() {
        return time;
    }

    public String getUserDefinedLabels() {
        return userDefinedLabels;
    }

    public String getUserDefinedQueries() {
        return userDefinedQueries;
    }

    /**
     * 附加印章内容或者批注人
     *
     * @return
     */
    public String getUserName() {
        return userName;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * 是否有自定义键值
     *
     * @return 是否有自定义键值
     */
    public boolean hasCustomQueries() {
        readProperties();

        // The list is rebuilt first, so the answer reflects the current raw strings. A size above
        // 2 means at least one label exists beyond the two fixed entries.
        return mEntries.size() > 2;
    }

    /**
     * 字节反序列化
     *
     * @param buffer
     * @throws IOException
     */
    public void read(byte[] buffer) throws IOException {
        // Field order must mirror toByteArray. The header is a long id, two readUTF strings (each
        // with a 2-byte length prefix), a long time and four ints.
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bais);

        id = dis.readLong();

        userName = dis.readUTF();
        password = dis.readUTF();
        time = dis.readLong();

        // 坐标和大小
        x = dis.readInt();
        y = dis.readInt();
        width = dis.readInt();
        height = dis.readInt();

        // For ids below 7 reading stops after the rectangle. Extras, labels, corrections, page and
        // location keep their previous values, and readProperties is not run.
        if (id >= ID.VERSION_7.getValue()) {
            userDefinedQueries = dis.readUTF();
            userDefinedLabels = dis.readUTF();

            // 编码类型标识：印章编码类型(0 未定义的多媒体印章，1 键盘输入类型批注）
            extrasType = dis.readInt();

            // Extras are length-prefixed. A length larger than the remaining bytes throws
            // EOFException before any array is allocated.
            int length = dis.readInt();

            if (length > 0) {
                if (length > dis.available()) {
                    throw new EOFException();
                }
                extras = new byte[length];
                dis.readFully(extras, 0, length);
            }

            // 修订记录，每条记录前写入其长度
            int count = dis.readInt();
            if (count > 0) {
                if (count > dis.available()) {
                    throw new EOFException();
                }
                corrections = new PDFStampCorrectionInfo[count];
                for (int i = 0; i < count; i++) {
                    int correction = dis.readInt();
                    // A negative or oversized record length stops the whole read with
                    // EOFException.
                    if (correction < 0 || correction > dis.available()) {
                        throw new EOFException();
                    }
                    byte[] correctionBuffer = new byte[correction];
                    dis.readFully(correctionBuffer, 0, correction);
                    PDFStampCorrectionInfo info = new PDFStampCorrectionInfo();
                    info.read(correctionBuffer);
                    corrections[i] = info;
                }
            }

            // Format 9 adds the page number after the corrections.
            if (id >= ID.VERSION_9.getValue()) {

                page = dis.readInt();

                if (id >= ID.VERSION_10.getValue()) {

                    // The location block is length-prefixed. Unlike extras, an oversized length is
                    // skipped instead of thrown, and location is set only when the whole buffer
                    // was read.
                    length = dis.readInt();
                    byte[] locationBuffer;

                    if (length > 0) {
                        if (length <= dis.available()) {
                            locationBuffer = new byte[length];
                            if (dis.read(locationBuffer) == length) {
                                // Parsed through DocumentBytes with Location.CREATOR, which pairs
                                // with the DocumentBytes.toBytes call in toByteArray.
                                location = DocumentBytes.fromBytes(locationBuffer, Location.CREATOR);
                            }
                        } else {
                            dis.skipBytes(length);
                        }
                    }

                    // Format 11 adds the digital note text, using the same length-prefix, skip and
                    // full-read rules as location.
                    if (id >= ID.VERSION_11.getValue()) {
                        length = dis.readInt();
                        if (length > 0) {
                            if (length <= dis.available()) {
                                byte[] digitalNoteTextBuffer = new byte[length];

                                if (dis.read(digitalNoteTextBuffer) == length) {
                                    digitalNoteText = new PDFDigitalNoteText();
                                    digitalNoteText.read(digitalNoteTextBuffer);
                                }
                            } else {
                                dis.skipBytes(length);
                            }
                        }
                    }
                }
            }

            // Reads properties
            readProperties();
        }

        dis.close();
        bais.close();
    }

    /**
     * 回收印章数据
     */
    @Override
    public void recycle() {
        // Resets fields to -1, null or empty sentinels; time -1 makes getFormatDate show the
        // unknown-time text. setCorrections(null) also recycles each old correction. id is kept,
        // so a later toByteArray uses the same layout.
        setExtrasType(-1);
        setExtras(null);
        setPassword(null);
        setHeight(-1);
        setWidth(-1);
        setUserName(null);
        setCorrections(null);
        setUserDefinedQueries("");
        setUserDefinedLabels("");
        setTime(-1L);
        setPage(-1);
        setY(-1);
        setX(-1);
        setLocation(null);
        setDigitalNoteText(null);
    }

    /**
     * 保存或者修改修订记录，传入 null 时回收已有的修订记录
     *
     * @param corrections 印章数据修订记录
     */
    public void setCorrections(PDFStampCorrectionInfo[] corrections) {
        // Existing records are recycled only when null is passed. Replacing them with another
        // array leaves the old records untouched.
        if (null == corrections) {
            if (null != this.corrections && this.corrections.length > 0) {
                for (PDFStampCorrectionInfo info : this.corrections) {
                    info.recycle();
                }
            }
        }

        this.corrections = corrections;
    }

    /**
     * Sets digital note text of current PDF Stamp
     *
     * @param digitalNoteText {@link PDFDigitalNoteText}
     */
    public void setDigitalNoteText(PDFDigitalNoteText digitalNoteText) {
        this.digitalNoteText = digitalNoteText;
    }

    public void setExtras(byte[] extras) {
        this.extras = extras;
    }

    public void setExtrasType(int extrasType) {
        this.extrasType = extrasType;
    }

    /**
     * 印章高
     *
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置键盘输入的批注文本
     *
     * @param value
     */
    public void setKeyboardCommentText(String value) {
        // When StringUtils.validString rejects the value, both extras and extrasType are left
        // unchanged.
        if (StringUtils.validString(value)) {
            setExtrasType(1);
            setExtras(value.getBytes(Charset.forName("UTF-16LE")));
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserDefinedLabels(String userDefinedLabels) {
        this.userDefinedLabels = userDefinedLabels;
    }

    public void setUserDefinedQueries(String userDefinedQueries) {
        this.userDefinedQueries = userDefinedQueries;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     *
     * 字节序列化
     *
     * @return
     * @throws IOException
     */
    public byte[] toByteArray() throws IOException {
        // Writes the exact order that read expects. Null strings are written as "", so read
        // returns "" rather than null. writeUTF throws UTFDataFormatException when a string
        // encodes to more than 65535 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeLong(id);
        // 用户名称
        dos.writeUTF(userName == null ? "" : userName);
        // 印章密码
        dos.writeUTF(password == null ? "" : password);
        // 盖章时间毫秒数
        dos.writeLong(time);

        // 坐标和大小
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeInt(width);
        dos.writeInt(height);

        // Tier 7 is written only for ids of 7 or more; older ids end after the rectangle, just as
        // read does.
        if (id >= ID.VERSION_7.getValue()) {
            dos.writeUTF(userDefinedQueries == null ? "" : userDefinedQueries);
            dos.writeUTF(userDefinedLabels == null ? "" : userDefinedLabels);

            // Min extras type
            dos.writeInt(extrasType);

            // Null extras are written as length 0; read then allocates nothing.
            if (null != extras) {
                dos.writeInt(extras.length);
                dos.write(extras, 0, extras.length);
            } else {
                dos.writeInt(0);
            }

            // Each correction is prefixed with its own byte length, which is the framing read
            // checks record by record.
            if (null != corrections && corrections.length > 0) {
                dos.writeInt(corrections.length);

                for (PDFStampCorrectionInfo info : corrections) {
                    byte[] correctionInfoBuffer = info.toByteArray();
                    dos.writeInt(correctionInfoBuffer.length);
                    dos.write(correctionInfoBuffer, 0, correctionInfoBuffer.length);
                }
            } else {
                dos.writeInt(0);
            }

            // Tier 9 and above nest inside tier 7 in the same order as read, so the stream stays
            // readable by the matching id.
            if (id >= ID.VERSION_9.getValue()) {
                dos.writeInt(page);

                if (id >= ID.VERSION_10.getValue()) {
                    // A null location is written as length 0, which read skips.
                    if (null != location) {
                        byte[] locationBuffer = DocumentBytes.toBytes(location);
                        dos.writeInt(locationBuffer.length);
                        dos.write(locationBuffer);
                    } else {
                        dos.writeInt(0);
                    }

                    if (id >= ID.VERSION_11.getValue()) {
                        if (null != digitalNoteText) {
                            byte[] digitalNoteBuffer = digitalNoteText.toByteArray();
                            // An empty note buffer is also written as 0, so read never parses a
                            // zero-length note.
                            if (null != digitalNoteBuffer && digitalNoteBuffer.length > 0) {
                                dos.writeInt(digitalNoteBuffer.length);
                                dos.write(digitalNoteBuffer);
                            } else {
                                dos.writeInt(0);
                            }
                        } else {
                            dos.writeInt(0);
                        }
                    }
                }
            }
        }

        // Flushed before the array is taken, so all written bytes are in baos.
        dos.flush();

        return baos.toByteArray();
    }

    /**
     * 序列化到 JSON
     *
     * @return
     */
    @Override
    public JSONObject toJson() {
        // Includes the password and every scalar field. corrections, extras (Base64) and location
        // (Base64 of its DocumentBytes form) appear only when present. A JSONException is
        // swallowed, and the fields added before it are returned.
        JSONObject json = new JSONObject();

        try {
            json.put("id", id);
            json.put("userName", userName);
            json.put("time", time);
            json.put("password", password);
            json.put("page", page);
            json.put("x", x);
            json.put("y", y);
            json.put("width", width);
            json.put("height", height);

            json.put("userDefinedQueries", userDefinedQueries);
            json.put("userDefinedLabels", userDefinedLabels);

            json.put("extrasType", extrasType);

            // Corrections
            JSONArray jsonArray = new JSONArray();

            if (null != corrections && corrections.length > 0) {
                for (PDFStampCorrectionInfo info : corrections) {
                    jsonArray.put(info.toJson());
                }

                json.put("corrections", jsonArray);
            }

            // Extras
            if (null != extras && extras.length > 0) {
                json.put("extras", Base64.encodeBytes(extras));
            }

            if (null != getDigitalNoteText()) {
                json.put("digitalNoteText", getDigitalNoteText().toJson());
            }

            if (null != getLocation()) {
                json.put("location", Base64.encodeBytes(DocumentBytes.toBytes(getLocation())));
            }
        } catch (JSONException e) {
        }

        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field. The decoded maps are also
        // sent as Serializable.
        dest.writeLong(this.id);
        dest.writeString(this.userName);
        dest.writeLong(this.time);
        dest.writeString(this.password);
        dest.writeInt(this.page);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.extrasType);
        dest.writeByteArray(this.extras);
        dest.writeString(this.userDefinedQueries);
        dest.writeString(this.userDefinedLabels);
        dest.writeTypedArray(this.corrections, flags);

        dest.writeSerializable(this.mQueries);
        dest.writeSerializable(this.mLabels);

        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.digitalNoteText, flags);
    }

    /**
     * Parcelable constructor
     *
     * @param source
     */
    protected PDFStampData(Parcel source) {
        // Reads in the same order as writeToParcel. The unchecked casts rely on writeToParcel
        // having written HashMaps.
        this.id = source.readLong();
        this.userName = source.readString();
        this.time = source.readLong();
        this.password = source.readString();
        this.page = source.readInt();
        this.x = source.readInt();
        this.y = source.readInt();
        this.width = source.readInt();
        this.height = source.readInt();
        this.extrasType = source.readInt();
        this.extras = source.createByteArray();
        this.userDefinedQueries = source.readString();
        this.userDefinedLabels = source.readString();
        this.corrections = source.createTypedArray(PDFStampCorrectionInfo.CREATOR);

        this.mQueries = (HashMap<String, String>) source.readSerializable();
        this.mLabels = (HashMap<String, String>) source.readSerializable();

        this.location = source.readParcelable(Location.class.getClassLoader());
        this.digitalNoteText = source.readParcelable(PDFDigitalNoteText.class.getClassLoader());

        // Rebuilds the entries and re-decodes both maps from the raw strings, replacing the maps
        // that were just read from the parcel.
        readProperties();
    }

    /**
     * 序列化字节构造
     *
     * @param buffer
     */
    public PDFStampData(byte[] buffer) {
        // An IOException is printed and swallowed, leaving whatever fields were read before the
        // failure.
        try {
            read(buffer);
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Standard Parcelable factory; it routes to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<PDFStampData> CREATOR =
            new Parcelable.Creator<PDFStampData>() {
                @Override
                public PDFStampData createFromParcel(Parcel source) {
                    return new PDFStampData(source);
                }

                @Override
                public PDFStampData[] newArray(int size) {
                    return new PDFStampData[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Stamp Entry(印章信息 KEY-VALUE)
     */
    public class StampEntry {

        /**
         * Raw key: "userName", "time" or a label key from mLabels.
         */
        private String key;
        /**
         * Display value: the user name, the formatted date, or the decoded query value, which may
         * be null.
         */
        private String value;
        /**
         * Display name: fixed Chinese text for the two built-in entries, otherwise the decoded
         * label.
         */
        private String description;

        public StampEntry(String key, String value, String description) {
            this.key = key;
            this.value = value;
            this.description = description;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Passed to StringUtils.processParams in readProperties so that each parsed value goes through
     * StringUtils.decodeURI.
     */
    private final class UriDecodeProcessor implements TextProcessor {

        @Override
        public String process(String content) {
            return StringUtils.decodeURI(content);
        }
    }
}
