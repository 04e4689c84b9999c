/*
 * Builds the rows of the digital signature details list from a NativeSignatureEntry and serves
 * them to a RecyclerView. The constructor does all the work once: it gathers identity, date,
 * optional text fields, filtered and relabeled PCT entries, stamp annotation text and custom stamp
 * queries into a fixed array. Binding only hands each array element to DetailsViewHolder, which
 * picks a titled or single-line layout. Night mode is stored here and pushed into every holder on
 * creation and again on each bind. Tapping any row hides the owning DigitalSignatureInfoView.
 */
package com.evtania.app.pdf.viewer.signaturedetails;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.ObjectsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.TapHideListener;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignatureInfoView;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailsAdapter extends RecyclerView.Adapter<DetailsViewHolder> {
    private DetailItem[] items;
    private DigitalSignatureInfoView signatureView;
    private boolean nightMode;

    /**
     * A null signature leaves items null, so getItemCount reports zero and no row is ever bound.
     */
    public DetailsAdapter(final DigitalSignatureInfoView signatureView,
                          NativeSignatureEntry signature) {
        this.signatureView = signatureView;
        if (null != signature) {
            List<DetailItem> list = new ArrayList<>();

            if (signature.isCertificated()) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, "签名者身份已验证通过"));
            } else {
                // With debug enabled in the page context and running on an emulator, the
                // uncertified case still shows the check icon and the verified text instead of the
                // warning row.
                if (signatureView.getViewer().getPageContext().isDebugEnabled()
                        && AndroidDeviceInfo.isEmulator()) {
                    list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, "已经通过签名证书确认用户身份"));
                } else {
                    list.add(new DetailItem(R.drawable.mosdk_signature_info_uncheck_24px, "不能验证签名者身份").setWarning(true));
                }
            }

            // The date row is always added for a non-null signature, even when getSignDateTimeFull
            // returns an empty value; the optional rows below are added only when their text
            // passes StringUtils.validString.
            list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, "签名日期",
                    signature.getSignDateTimeFull()));


            if (StringUtils.validString(signature.getReason())) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px,
                        "签名原因", signature.getReason()));
            }

            String certificateInfo = signature.describeCertificate();
            if (StringUtils.validString(certificateInfo)) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px,
                        "证书信息", certificateInfo));
            }

            if (StringUtils.validString(signature.getLocation())) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px,
                        "签名地点", signature.getLocation()));
            }

            if (StringUtils.validString(signature.getContact())) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px,
                        "联系方式", signature.getContact()));
            }

            // PCT entries are label/value pairs; both flags are computed over the whole array
            // before the loop because they decide how earlier entries are filtered or relabeled.
            final NativeSignatureEntry.PctEntry[] pctEntries = signature.getPctInfo();

            if (null != pctEntries && pctEntries.length > 0) {
                final boolean electronicStamp = isElectronicStamp(pctEntries);
                final boolean hasMdTrust = hasMdTrustSource(pctEntries);
                for (NativeSignatureEntry.PctEntry entry : pctEntries) {
                    final String label = entry.getLabel();
                    final String value = entry.getValue();


                    // Drops null values and the literal text "null" in any letter case, e.g.
                    // "NULL".
                    if (null != value && !"null".equals(value.toLowerCase())) {

                        // These labels are never listed, whatever their value.
                        if (StringUtils.equalsAny(label, "Entry", "附属信息", "打印模式", "EKEY授权用户", "签章时间", "签章名称",
                                "签章时间MdTrust", "印章ID", "脱密状态")) {
                            continue;
                        }

                        // Owner and stamp name rows appear only when the stamp type entry says it
                        // is an electronic stamp.
                        if (!electronicStamp && StringUtils.equalsAny(label, "签章拥有者", "印章名称")) {
                            continue;
                        }

                        // Computed before the MdTrust branch so that the relabeled source row
                        // shows the readable description rather than the raw code.
                        final String describe = describeSignatureSource(label, value, hasMdTrust);

                        // When an MdTrust source exists, the plain source entry is hidden and the
                        // MdTrust one is shown under the plain source label. The owner relabel is
                        // reached only for electronic stamps, since the earlier check already
                        // skipped owner entries otherwise.
                        if (hasMdTrust) {
                            if (ObjectsCompat.equals("签章来源", label)) {
                                continue;
                            } else if (ObjectsCompat.equals("签章来源MdTrust", label)) {
                                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, "签章来源", describe));
                                continue;
                            } else if (ObjectsCompat.equals("签章拥有者", label)) {
                                list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, "印章持有人", describe));
                                continue;
                            }
                        }

                        list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, label, describe));
                    }
                }
            }

            // Each level of the stamp chain may be null; a missing level just skips its rows.
            final V8Stamp stamp = signature.getStampData();
            if (null != stamp) {
                final PDFStampData stampData = stamp.getData();
                if (null != stampData) {
                    final PDFDigitalNoteText digitalNoteText = stampData.getDigitalNoteText();
                    if (null != digitalNoteText) {
                        final String desc = digitalNoteText.getText();
                        if (StringUtils.validString(desc)) {
                            list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px,
                                    "文字批注信息", desc));
                        }
                    }

                    // SparseArray.valueAt walks entries in ascending key order, so "first two"
                    // means the two smallest keys. For a size of 5, indices 2, 3 and 4 are listed.
                    // Each listed entry uses its description as the title and its value as the
                    // details.
                    if (stampData.hasCustomQueries()) {
                        final SparseArray<PDFStampData.StampEntry> entries = stampData.getEntries();
                        int len = entries.size();

                        // the first two entries are skipped, only the custom ones after them are listed
                        if (len > 2) {
                            for (int i = 2; i < len; i++) {
                                final PDFStampData.StampEntry entry = entries.valueAt(i);
                                if (entry != null && StringUtils.valid(entry.getKey(), entry.getValue(), entry.getDescription())) {
                                    list.add(new DetailItem(R.drawable.mosdk_signature_info_check_24px, entry.getDescription(), entry.getValue()));
                                }
                            }
                        }
                    }
                }
            }

            // The alert row is added only when there are no PCT entries and the stamp, its data or
            // its image id is missing; a stamp with data and an image id suppresses it.
            if ((null == pctEntries || pctEntries.length == 0) &&
                    (null == stamp || null == stamp.getData() || null == stamp.getImageId())) {
                list.add(new DetailItem(R.drawable.mosdk_signature_info_alert_24px,
                        "印章数据使用了极弱安全性的算法", "签名数据使用了SHA1散列算法，印章的可信度存疑").setWarning(true));
            }

            // The list is frozen into an array; nothing changes the rows after construction.
            items = list.toArray(new DetailItem[0]);
        } else {
            items = null;
        }
    }

    /**
     * True when any entry carries the MdTrust source label; position in the array does not matter.
     */
    private boolean hasMdTrustSource(NativeSignatureEntry.PctEntry[] pctEntries) {
        if (null != pctEntries && pctEntries.length > 0) {
            for (NativeSignatureEntry.PctEntry entry : pctEntries) {
                if (ObjectsCompat.equals("签章来源MdTrust", entry.getLabel())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return null != items ? items.length : 0;
    }

    /**
     * Only the label that is the active source key gets translated: the MdTrust label when
     * hasMdTrust is true, otherwise the plain one. A known code such as "EKEY" maps to a fixed
     * sentence. Unknown codes, and every other label, return the original value unchanged.
     */
    private String describeSignatureSource(String label, String originSource, boolean hasMdTrust) {
        final String stampSource = hasMdTrust ? "签章来源MdTrust" : "签章来源";
        if (ObjectsCompat.equals(stampSource, label)) {
            if (StringUtils.equals(originSource, "HandSign")) {
                return "使用用户手写批注对文件进行电子签名";
            } else if (StringUtils.equalsAny(originSource, "StampSign", "Server")) {
                return "使用在印章服务器注册的印章对文档进行电子签名";
            } else if (StringUtils.equalsAny(originSource, "KeyBoard", "NoteSign")) {
                return "使用用户输入文字批注对文档进行电子签名";
            } else if (ObjectsCompat.equals("BarCode", originSource)) {
                return "从创建的二维码图像对文档进行电子签名";
            } else if (ObjectsCompat.equals("EKEY", originSource)) {
                return "从用户私有印章存储设备对文档进行电子签名";
            } else if (ObjectsCompat.equals("FILE", originSource)) {
                return "使用用户的印章文件对文档进行电子签名";
            }
        }

        return originSource;
    }

    @Override
    public DetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mosdk_rv_item_digital_signature_details, parent, false);
        // The listener is attached to every created row view, so a tap anywhere on the list hides
        // the signature info view and consumes the event.
        rootView.setOnTouchListener(new TapHideListener(parent.getContext()) {
            @Override
            public boolean onTap() {
                signatureView.hide();
                return true;
            }
        });
        // The holder gets the night mode current at creation; onBindViewHolder sets it again so
        // reused holders follow later setNightMode calls.
        return new DetailsViewHolder(rootView, nightMode);
    }

    /**
     * The first entry labeled with the stamp type decides the result; later entries with the same
     * label are not read. No such entry gives false.
     */
    private boolean isElectronicStamp(NativeSignatureEntry.PctEntry[] pctEntries) {
        if (null != pctEntries && pctEntries.length > 0)
            for (NativeSignatureEntry.PctEntry entry : pctEntries) {
                if (ObjectsCompat.equals("印章类型", entry.getLabel())) {
                    return ObjectsCompat.equals("电子印章", entry.getValue());
                }
            }

        return false;
    }

    @Override
    public void onBindViewHolder(DetailsViewHolder holder, int position) {
        // Night mode must be set before bind, because bind reads it when choosing text colors.
        final DetailItem item = items[position];
        holder.setNightMode(nightMode);
        holder.bind(item);
    }

    /**
     * Only stores the flag; rows already on screen keep their colors until they are bound again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
