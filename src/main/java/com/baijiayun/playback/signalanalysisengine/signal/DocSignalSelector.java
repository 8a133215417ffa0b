/*
 * Sorts document-related room messages into lists of added documents, page changes and full
 * document listings, and builds a whiteboard document from a "wb" message. doSelector fills the
 * lists. slice and getCurrentDoc return the page change that SignalUtil.searchNearBySignal picks
 * for a time. getAllDocs returns either the added documents up to a time or every stored document.
 * The whiteboard signal is held both in the whiteBoardSignal field and in docAddSignals, and
 * clear() resets both.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DocSignalSelector extends BaseSignalSelector {

    /**
     * Null until a "wb" message is selected and again after clear(); the same object is also
     * appended to docAddSignals.
     */
    private DocSignal whiteBoardSignal;

    /**
     * Template for the whiteboard's doc_add message. Its {board_url_height}, {board_url_width} and
     * {real_board_url} placeholders are replaced with values from the first page of a "wb"
     * message, and its doc id is "0".
     */
    private final String DOC_WHITE_BOARD = "{\n" +
            "  \"agent_id\": 0,\n" +
            "  \"agent_policy\": 3,\n" +
            "  \"doc\": {\n" +
            "    \"ext\": \".jpg\",\n" +
            "    \"id\": \"0\",\n" +
            "    \"name\": \"whiteboard\",\n" +
            "    \"page_info\": {\n" +
            "      \"height\": {board_url_height},\n" +
            "      \"is_doc\": false,\n" +
            "      \"total_pages\": 0,\n" +
            "      \"url\": \"{real_board_url}\",\n" +
            "      \"url_prefix\": \"{real_board_url}\",\n" +
            "      \"width\": {board_url_width}\n" +
            "    }\n" +
            "  },\n" +
            "  \"message_type\": \"doc_add\",\n" +
            "  \"offset_timestamp\": -1,\n" +
            "  \"timestamp\": 0\n" +
            "}";

    /**
     * Fixed page_change to page 0 of the doc with id "0", the id given to the whiteboard; it has
     * no placeholders.
     */
    private final String DOC_PAGE_CHANGE_WHITE_BOARD = "{\n" +
            "  \"agent_id\": 0,\n" +
            "  \"agent_policy\": 3,\n" +
            "  \"doc_id\": \"0\",\n" +
            "  \"message_type\": \"page_change\",\n" +
            "  \"offset_timestamp\": -1,\n" +
            "  \"page\": 0,\n" +
            "  \"timestamp\": 0,\n" +
            "  \"user_id\": \"0\"\n" +
            "}";

    private final String DOC_PAGE_CHANGE_TEMPLATE = "{\n" +
            "  \"agent_id\": 0,\n" +
            "  \"agent_policy\": 3,\n" +
            "  \"doc_id\": \"{doc_id}\",\n" +
            "  \"message_type\": \"page_change\",\n" +
            "  \"offset_timestamp\": {offset_timestamp},\n" +
            "  \"page\": {page},\n" +
            "  \"timestamp\": {timestamp},\n" +
            "  \"user_id\": \"0\"\n" +
            "}";

    private static final String LP_ROOM_SERVER_DOC_ADD_RES = "doc_add";
    private static final String LP_ROOM_SERVER_DOC_DEL_RES = "doc_del";
    private static final String LP_ROOM_SERVER_PAGE_CHANGE_RES = "page_change";
    private static final String LP_ROOM_SERVER_DOC_ALL_RES = "doc_all_res";
    private static final String LP_ROOM_SERVER_WHITE_BOARD = "wb";

    private List<DocSignal> docAddSignals = new ArrayList<>();
    private List<DocSignal> docDelSignals = new ArrayList<>();
    private List<DocSignal> pageChangeSignals = new ArrayList<>();
    private List<DocSignal> allDocSignals = new ArrayList<>();

    @Override
    public boolean doSelector(String messageType, int positionInFile, JsonObject jsonObject) {
        // A null type returns false here, because a switch on a null String would throw
        // NullPointerException.
        if (messageType == null) {
            return false;
        }
        switch (messageType) {
            case LP_ROOM_SERVER_DOC_ADD_RES: {
                // A doc_add without a "doc" object is rejected; otherwise the id comes from
                // doc.id.
                if (!jsonObject.has("doc")) {
                    return false;
                }
                DocSignal docSignal = new DocSignal(jsonObject.toString(), positionInFile, messageType);
                docSignal.setDocId(jsonObject.get("doc").getAsJsonObject().get("id").getAsString());
                docAddSignals.add(docSignal);
                return true;
            }
            case LP_ROOM_SERVER_DOC_DEL_RES: {
                return false;
            }
            // A page_change is expected to carry both "doc_id" and "page"; the page number is kept
            // so page lookups need not reparse the content.
            case LP_ROOM_SERVER_PAGE_CHANGE_RES: {
                DocSignal docSignal = new DocSignal(jsonObject.toString(), positionInFile, messageType);
                docSignal.setDocId(jsonObject.get("doc_id").getAsString());
                docSignal.setPage(jsonObject.get("page").getAsInt());
                pageChangeSignals.add(docSignal);
                return true;
            }
            case LP_ROOM_SERVER_WHITE_BOARD: {
                // Only the first entry of doc.page_list supplies the whiteboard's width, height
                // and url.
                JsonObject pageList = jsonObject.get("doc").getAsJsonObject()
                        .get("page_list").getAsJsonArray().get(0).getAsJsonObject();
                int width = pageList.get("width").getAsInt();
                int height = pageList.get("height").getAsInt();
                String realBoardUrl = pageList.get("url").getAsString();
                // Built with position -1 and typed as doc_add, so it sits in docAddSignals beside
                // the real doc_add signals.
                whiteBoardSignal = new DocSignal(DOC_WHITE_BOARD
                        .replace("{board_url_height}", String.valueOf(height))
                        .replace("{board_url_width}", String.valueOf(width))
                        .replace("{real_board_url}", realBoardUrl)
                        , -1, LP_ROOM_SERVER_DOC_ADD_RES);
                whiteBoardSignal.setDocId("0");
                whiteBoardSignal.setPage(0);
                docAddSignals.add(whiteBoardSignal);

                // A page change to the whiteboard's page 0 is stored with it, so page-change
                // lookups can land on the whiteboard.
                DocSignal pageChange = new DocSignal(DOC_PAGE_CHANGE_WHITE_BOARD, -1, LP_ROOM_SERVER_PAGE_CHANGE_RES);
                pageChange.setDocId("0");
                pageChange.setPage(0);

                pageChangeSignals.add(pageChange);
                return true;
            }
            // doc_all_res entries keep the raw message and "doc_id" only; getAllDocs() returns
            // them, and slice does not.
            case LP_ROOM_SERVER_DOC_ALL_RES: {
                DocSignal allDocSignal = new DocSignal(jsonObject.toString(), positionInFile, messageType);
                allDocSignal.setDocId(jsonObject.get("doc_id").getAsString());
                allDocSignals.add(allDocSignal);
                return true;
            }
        }
        return false;
    }

    @Override
    public List<? extends Signal> slice(int fromTime, int toTime) {
        List<DocSignal> list = new LinkedList<>();
        // Only toTime is used and at most one page change is returned; the size check keeps an
        // index at or past the end from being read.
        int index = SignalUtil.searchNearBySignal(pageChangeSignals, toTime);
        if (pageChangeSignals.size() > index) {
            list.add(pageChangeSignals.get(index));
        }
        return list;
    }

    /**
     * Same lookup as slice, but returns the signal itself, or null when the index is not below the
     * list size.
     */
    public Signal getCurrentDoc(int time) {
        int index = SignalUtil.searchNearBySignal(pageChangeSignals, time);
        if (pageChangeSignals.size() > index) {
            return pageChangeSignals.get(index);
        }
        return null;
    }

    @Override
    public void clear() {
        docAddSignals.clear();
        docDelSignals.clear();
        pageChangeSignals.clear();
        allDocSignals.clear();
        whiteBoardSignal = null;
    }

    /**
     * Puts the whiteboard first, then the part of docAddSignals between the indices searchSignal
     * gives for -1 and for time.
     */
    public List<? extends Signal> getAllDocs(int time) {
        List<DocSignal> list = new LinkedList<>();
        if (whiteBoardSignal != null) {
            list.add(whiteBoardSignal);
        }
        int from = SignalUtil.searchSignal(docAddSignals, -1, false);
        int to = SignalUtil.searchSignal(docAddSignals, time, false);
        list.addAll((List<DocSignal>) SignalUtil.subList(docAddSignals, from, to));
        return list;

    }

    /**
     * Ignores time and returns a new list with the doc_all_res signals first, then the doc_add
     * signals. The whiteboard is not added on its own here and appears only through docAddSignals.
     */
    public List<? extends Signal> getAllDocs() {
        List<DocSignal> list = new ArrayList<>();
        list.addAll(allDocSignals);
        list.addAll(docAddSignals);
        return list;
    }
}
