package io.dcloud.h592cfd6d.hmm.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One group of the learning track (API_LEARN_FUTURE): a header row (item type 1) that expands
 * into its learning paths (item type 2).
 */
public class LearnFutureBean extends AbstractExpandableItem<LearnFutureBean.SubOptionBean> implements MultiItemEntity {

    private String name;
    private List<SubOptionBean> sub_option;

    public String getName() {
        return name;
    }

    public List<SubOptionBean> getSub_option() {
        return sub_option;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * A learning path cell: the same fields as a learning-plan path.
     */
    public static class SubOptionBean extends LearnPlanBean implements MultiItemEntity {
        @Override
        public int getItemType() {
            return 2;
        }
    }
}
