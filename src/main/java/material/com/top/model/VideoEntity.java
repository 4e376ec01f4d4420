/*
 * Wraps a MergeVideoEntity as one row of a sectioned, multi-type list. A row is either a header
 * carrying a text label, or a data row carrying the video, its item type and the span count it
 * takes.
 */
package material.com.top.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.oz.screencapture.recorder.auto.repository.db.entity.MergeVideoEntity;

public class VideoEntity extends SectionMultiEntity<MergeVideoEntity> implements MultiItemEntity {
    public boolean isShowCheck;
    public boolean isChecked;

    private MergeVideoEntity entity;

    public final static int ONE = 1;
    public final static int TWO = 2;

    private int itemType;
    private int spanSize;

    /**
     * Header rows get no entity, and their itemType and spanSize stay 0.
     */
    public VideoEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public VideoEntity(int type, MergeVideoEntity data, int spans) {
        super(data);
        entity = data;
        this.itemType = type;
        this.spanSize = spans;
    }

    /**
     * Only this class's field changes; the object passed to the superclass constructor is not
     * replaced.
     */
    public void setEntity(MergeVideoEntity entity) {
        this.entity = entity;
    }

    public MergeVideoEntity getEntity() {
        return entity;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }
}
