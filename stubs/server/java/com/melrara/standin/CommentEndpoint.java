package com.melrara.standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the feed's comment server (feedcmthost/cmt.sec): stores the comments posted to each
 * item and the replies to them, and counts, lists (newest first, 20 a page), likes, unlikes and
 * deletes them. The poster is the request's uhid, else its openId, else its dhid; only the poster
 * may delete.
 */
public class CommentEndpoint implements StandInServer.Endpoint {
    static final int PAGE_SIZE = 20;
    private final Map<String, List<Comment>> comments = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    private static class Comment {
        final String id;
        final String user;
        final String content;
        final long time = System.currentTimeMillis();
        final Set<String> likes = ConcurrentHashMap.newKeySet();
        final List<Comment> replies = new ArrayList<>();

        Comment(String id, String user, String content) {
            this.id = id;
            this.user = user;
            this.content = content;
        }

        JSONObject toJson(String viewer) throws JSONException {
            return new JSONObject().put("cmtId", id).put("uhid", user).put("content", content).put("cmtTime", time)
                    .put("likeCnt", likes.size()).put("replyCnt", replies.size()).put("isLike", likes.contains(viewer) ? 1 : 0)
                    .put("self", user.equals(viewer) ? 1 : 0);
        }
    }

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        try {
            JSONObject in = FeedEndpoint.envelope(request);
            String user = !in.optString("uhid").isEmpty() ? in.optString("uhid")
                    : !in.optString("openId").isEmpty() ? in.optString("openId") : in.optString("dhid");
            List<Comment> list = comments.computeIfAbsent(in.optString("newsId"), k -> new ArrayList<>());
            JSONObject out = new JSONObject().put("retCd", 0);
            synchronized (list) {
                Comment comment = find(list, in.optString("cmtId"));
                switch (in.optString("pid")) {
                    case "cmt001001":
                        out.put("result", new JSONObject().put("count", list.size()));
                        break;
                    case "cmt001002":
                        JSONArray page = new JSONArray();
                        int from = (Math.max(1, in.optInt("pageNo")) - 1) * PAGE_SIZE;
                        for (int i = list.size() - 1 - from; i >= 0 && page.length() < PAGE_SIZE; i--) {
                            page.put(list.get(i).toJson(user));
                        }
                        out.put("pageSize", PAGE_SIZE).put("result", new JSONObject().put("comments", page));
                        break;
                    case "cmt001003":
                        if (in.optString("content").trim().isEmpty()) {
                            out.put("retCd", 1);
                        } else {
                            list.add(new Comment(String.valueOf(ids.incrementAndGet()), user, in.optString("content")));
                        }
                        break;
                    case "cmt001004":
                        out.put("retCd", comment != null && comment.user.equals(user) && list.remove(comment) ? 0 : 1);
                        break;
                    case "cmt001005":
                        out.put("retCd", like(comment, user, in.optString("op")));
                        break;
                    case "cmt002001":
                        out.put("result", new JSONObject().put("count", comment != null ? comment.replies.size() : 0));
                        break;
                    case "cmt002003":
                        if (comment == null || in.optString("content").trim().isEmpty()) {
                            out.put("retCd", 1);
                        } else {
                            comment.replies.add(new Comment(String.valueOf(ids.incrementAndGet()), user, in.optString("content")));
                        }
                        break;
                    case "cmt002004":
                        Comment reply = comment != null ? find(comment.replies, in.optString("replyId")) : null;
                        out.put("retCd", reply != null && reply.user.equals(user) && comment.replies.remove(reply) ? 0 : 1);
                        break;
                    case "cmt002005":
                        out.put("retCd", like(comment != null ? find(comment.replies, in.optString("replyId")) : null,
                                user, in.optString("op")));
                        break;
                    default:
                        return false;
                }
            }
            request.replyJson(out.toString());
        } catch (JSONException e) {
            request.reply(400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    /** op "1" likes, else unlikes; 1 when there is no such comment. */
    private static int like(Comment comment, String user, String op) {
        if (comment == null) {
            return 1;
        }
        if ("1".equals(op)) {
            comment.likes.add(user);
        } else {
            comment.likes.remove(user);
        }
        return 0;
    }

    private static Comment find(List<Comment> list, String id) {
        for (Comment comment : list) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }
}
