/*
 * One type plays two parts. It is parsed as the home response, where wenba, quanzi, topics,
 * categorys and baoliao each hold a whole section, and it is reused as a list row, where show_type
 * says which single field the row carries. Row-level fields such as baoliaoItem, huatiItemsBean
 * and order sit beside the sections, and any field left unset stays null.
 */
package com.synero.module.shaibar.bean;

import com.synero.module.ad.bean.AdCollection;
import com.synero.module.framework.bean.MetaBean;

import java.util.List;

/**
 * 晒吧首页数据，也是首页列表的一行：show_type 1问吧、2圈子、3话题标题、4排序切换、5帖子、6话题、7圈子分类和广告
 */
public class ShaiBarHomeTypeBean {
    /**
     * Public, with a setter but no getter; an unset value reads 0, which is none of the row types
     * 1 to 7.
     */
    public int show_type;
    /**
     * 首页顶部广告（广告位41301）
     */
    public AdCollection adsTopApp;
    /**
     * Section fields. baoliao alone has no setter, so no method in this class can assign it.
     */
    private bbsAskingBean wenba;
    private QuanziBean quanzi;
    private HuatiBean topics;
    private CategorysBean categorys;
    private BaoliaoBean baoliao;
    /**
     * A single post for one row, separate from the baoliao page that lists many.
     */
    private ShaiBarThreadsDetailBean baoliaoItem;
    private HuatiBean.HuatiItemsBean huatiItemsBean;
    /**
     * Kept as a String for the sort row; nothing here limits its values.
     */
    private String order;

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public bbsAskingBean getWenba() {
        return wenba;
    }

    public void setWenba(bbsAskingBean wenba) {
        this.wenba = wenba;
    }

    public QuanziBean getQuanzi() {
        return quanzi;
    }

    public void setQuanzi(QuanziBean quanzi) {
        this.quanzi = quanzi;
    }

    public HuatiBean getTopics() {
        return topics;
    }

    public void setTopics(HuatiBean topics) {
        this.topics = topics;
    }

    public CategorysBean getCategorys() {
        return categorys;
    }

    public void setCategorys(CategorysBean categorys) {
        this.categorys = categorys;
    }

    public BaoliaoBean getBaoliao() {
        return baoliao;
    }

    public ShaiBarThreadsDetailBean getBaoliaoItem() {
        return baoliaoItem;
    }

    public void setBaoliaoItem(ShaiBarThreadsDetailBean baoliaoItem) {
        this.baoliaoItem = baoliaoItem;
    }

    public HuatiBean.HuatiItemsBean getHuatiItemsBean() {
        return huatiItemsBean;
    }

    public void setHuatiItemsBean(HuatiBean.HuatiItemsBean huatiItemsBean) {
        this.huatiItemsBean = huatiItemsBean;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * 圈子（标题和圈子列表）
     */
    public static class QuanziBean {
        private String title;
        private List<ShaiBarCircleItemBean> items;

        public String getTitle() {
            return title;
        }

        public List<ShaiBarCircleItemBean> getItems() {
            return items;
        }
    }

    /**
     * 话题（标题和话题列表）
     */
    public static class HuatiBean {
        private String title;
        private List<HuatiItemsBean> items;

        public String getTitle() {
            return title;
        }

        public List<HuatiItemsBean> getItems() {
            return items;
        }

        /**
         * One topic card; its server fields are read-only Strings, join_people included.
         */
        public static class HuatiItemsBean {
            private String id;
            private String title;
            private String content;
            private String cover;
            private String join_people;
            /**
             * 在首页话题中的位置，本地统计用
             */
            private transient int huatiIndex;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCover() {
                return cover;
            }

            public String getJoin_people() {
                return join_people;
            }

            public int getHuatiIndex() {
                return huatiIndex;
            }

            /**
             * huatiIndex is transient, so default Gson and Java serialization skip it; a freshly
             * parsed item reads 0 until this is called.
             */
            public void setHuatiIndex(int huatiIndex) {
                this.huatiIndex = huatiIndex;
            }
        }
    }

    /**
     * 发帖可选的圈子分类
     */
    public static class CategorysBean {
        /**
         * Same element type as QuanziBean's items, ShaiBarCircleItemBean, but with no title.
         */
        private List<ShaiBarCircleItemBean> items;

        public List<ShaiBarCircleItemBean> getItems() {
            return items;
        }
    }

    /**
     * 帖子分页列表
     */
    public static class BaoliaoBean {
        /**
         * Paging info for items; both stay null when the response omits them.
         */
        private MetaBean _meta;
        private List<ShaiBarThreadsDetailBean> items;

        public MetaBean get_meta() {
            return _meta;
        }

        public List<ShaiBarThreadsDetailBean> getItems() {
            return items;
        }
    }
}
