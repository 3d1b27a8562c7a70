/*
 * Pairs a serial number string with a list of audit items, and rearranges that list in place
 * through reverse and reorder. The list passed to a constructor is kept by reference, so those
 * methods change the caller's list too.
 */
package com.belsaro.leader.data;

import java.util.ArrayList;
import java.util.List;

public class AuditList {


    private String serialNumber = "";
    private List<AuditItem> auditItems;

    public AuditList() {
        serialNumber = "";
        auditItems = new ArrayList<AuditItem>();
    }

    public AuditList(int[] sn, List<AuditItem> list) {
        // Each of the first four values becomes two uppercase hex digits, for example {0x12, 0xAB,
        // 0, 5} gives "12AB0005". The array needs at least four elements.
        serialNumber = String.format("%02X%02X%02X%02X", sn[0], sn[1], sn[2], sn[3]);
        auditItems = list;
    }

    public AuditList(String sn, List<AuditItem> list) {
        serialNumber = sn;
        auditItems = list;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<AuditItem> getAudits() {
        return auditItems;
    }

    public int size() {
        return auditItems.size();
    }

    public void reverse() {
        // Copies the list first so it can be cleared and refilled backwards in place.
        List<AuditItem> b = new ArrayList<AuditItem>();
        b.addAll(auditItems);
        auditItems.clear();
        for (int i = b.size() - 1; i >= 0; i--)
            auditItems.add(b.get(i));
    }

    /**
     * Rotates the list so the item at start_index comes first, then reverses it. For example,
     * [A,B,C,D] with index 2 becomes [C,D,A,B] and then [B,A,D,C]. An index of 0 or less, or of
     * size or more, just reverses.
     */
    public void reorder(int start_index) {
        if (start_index <= 0) {
            reverse();
            return;
        }
        if (start_index >= auditItems.size()) {
            reverse();
            return;
        }

        List<AuditItem> a = new ArrayList<AuditItem>();
        List<AuditItem> b = new ArrayList<AuditItem>();

        for (int i = start_index; i < auditItems.size(); i++)
            a.add(auditItems.get(i));

        b.addAll(a);

        for (int i = 0; i < start_index; i++)
            b.add(auditItems.get(i));

        auditItems.clear();
        auditItems.addAll(b);
        reverse();
    }
}
