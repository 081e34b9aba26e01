/*
 * Holds the archive list of a reply; the list is null when it was never set.
 */
package com.garvovex.tcmlive.net.model;

import java.util.List;

/**
 * 档案列表
 */
public class ArchivesListBean {

    private List<ArchivesBean> archives;

    public List<ArchivesBean> getArchives() {
        return archives;
    }
}
