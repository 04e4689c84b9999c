package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import java.util.List;

/**
 * A menu of a public account's chat bar: a page to open, or a list of entries.
 */
public class PublicMenu {
    private String name;
    private String url;
    private List<MenuListBean> menuList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    /**
     * An entry of a menu: a page to open, or (with a menuId) a request to the IM server.
     */
    public static class MenuListBean {
        private String name;
        private String url;
        private String menuId;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }
    }
}
