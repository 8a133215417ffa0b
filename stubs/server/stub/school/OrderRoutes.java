/*
 * School server stand-in: what an order would cost, the users' orders (made, paid with the user's
 * coins behind the pay password, or handed to an outside payment service that tells the school when
 * it is paid), coin balances, and redeem codes that work once. A paid order or a redeemed code makes
 * the user a member of the course or classroom, or a VIP for the months bought.
 */
package stub.school;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

class OrderRoutes {
    private final SchoolServer mServer;

    OrderRoutes(SchoolServer server) {
        mServer = server;
        server.seed("order.json");
        server.route("POST", "/api/order_infos", request -> {
            JsonObject user = server.requireUser(request);
            JsonObject info = price(request.arg("targetType"), Integer.parseInt(request.arg("targetId")), num(request));
            info.add("coinName", server.data.getAsJsonObject("coin").get("name"));
            info.add("balance", account(user).get("cash"));
            return info;
        });
        server.route("POST", "/api/orders", request -> {
            JsonObject user = server.requireUser(request);
            JsonObject order = price(request.arg("targetType"), Integer.parseInt(request.arg("targetId")), num(request));
            float amount = order.remove("totalPrice").getAsFloat();
            if (Math.abs(amount - Float.parseFloat(request.arg("price"))) > 0.001) {
                throw new SchoolServer.HttpError(400, 400, "价格已变动，请重新下单");
            }
            JsonArray orders = array("orders");
            order.addProperty("id", orders.size() + 1);
            order.addProperty("sn", new SimpleDateFormat("yyyyMMddHH").format(new Date()) + String.format("%06d", orders.size() + 1));
            order.add("userId", user.get("id"));
            order.addProperty("amount", amount);
            order.addProperty("num", num(request));
            order.addProperty("status", "created");
            order.addProperty("createdTime", now());
            orders.add(order);
            return order;
        });
        server.route("GET", "/api/orders/(\\w+)", this::order);
        server.route("POST", "/api/orders/(\\w+)/coin_payment", request -> {
            JsonObject order = unpaid(request);
            JsonObject account = account(server.requireUser(request));
            String coupon = request.arg("couponCode");
            if (coupon != null && !coupon.isEmpty()) {
                throw new SchoolServer.HttpError(400, 400, "优惠券不可用");
            }
            if (!account.has("payPassword") || !account.get("payPassword").getAsString().equals(request.arg("payPassword"))) {
                throw new SchoolServer.HttpError(403, 4030401, "支付密码错误");
            }
            float amount = order.get("amount").getAsFloat();
            if (account.get("cash").getAsFloat() < amount) {
                throw new SchoolServer.HttpError(403, 4030402, "余额不足");
            }
            account.addProperty("cash", account.get("cash").getAsFloat() - amount);
            return paid(order);
        });
        server.route("POST", "/api/orders/(\\w+)/payment", request -> {
            JsonObject order = unpaid(request);
            String payment = request.arg("payment");
            if (!"wxpay".equals(payment) && !"alipay".equals(payment)) {
                throw new SchoolServer.HttpError(400, 400, "unknown payment: " + payment);
            }
            order.addProperty("payment", payment);
            order.addProperty("payToken", UUID.randomUUID().toString().replace("-", ""));
            JsonObject answer = new JsonObject();
            answer.addProperty("payData", "sn=" + order.get("sn").getAsString() + "&amount=" + order.get("amount").getAsString()
                    + "&token=" + order.get("payToken").getAsString());
            answer.addProperty("notifyUrl", "http://" + request.headers.get("host") + "/api/pay_notify");
            return answer;
        });
        // the outside payment service tells the school an order is paid, with the token of its payData
        server.route("POST", "/api/pay_notify", request -> {
            for (JsonObject order : server.all("orders", o -> o.has("payToken") && o.get("payToken").getAsString().equals(request.arg("token")))) {
                if (!"paid".equals(order.get("status").getAsString())) {
                    paid(order);
                }
                return "success";
            }
            throw new SchoolServer.HttpError(404, 404, "no such payment");
        });
        server.route("GET", "/api/plugins/redeem_codes/(\\w+)", request -> {
            JsonObject result = new JsonObject();
            String reason = unusable(redeemCode(request.params[0]));
            result.addProperty("success", reason == null);
            if (reason != null) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("message", reason);
                result.add("error", error);
            }
            return result;
        });
        server.route("POST", "/api/plugins/redeem_codes/(\\w+)", request -> {
            JsonObject user = server.requireUser(request);
            JsonObject code = redeemCode(request.params[0]);
            String reason = unusable(code);
            if (reason != null) {
                throw new SchoolServer.HttpError(400, 400, reason);
            }
            code.add("usedBy", user.get("id"));
            code.addProperty("entrance", request.arg("entrance"));
            String type = code.get("targetType").getAsString();
            int targetId = code.get("targetId").getAsInt();
            grant(user.get("id").getAsInt(), type, targetId, 1);
            JsonObject course = new JsonObject();
            course.add("displayedTitle", price(type, targetId, 1).get("title"));
            JsonObject product = new JsonObject();
            product.addProperty("targetType", type);
            product.addProperty("targetId", targetId);
            product.add("course", course);
            JsonArray products = new JsonArray();
            products.add(product);
            JsonObject answer = new JsonObject();
            answer.add("products", products);
            return answer;
        });
    }

    /** The target's title and total price; a VIP level is bought by the month. */
    private JsonObject price(String type, int id, int num) {
        JsonObject info = new JsonObject();
        info.addProperty("targetType", type);
        info.addProperty("targetId", id);
        if ("course".equals(type)) {
            JsonObject course = mServer.find("courses", id);
            info.addProperty("title", mServer.find("courseSets", course.get("courseSetId").getAsInt()).get("title").getAsString()
                    + " - " + course.get("title").getAsString());
            info.add("totalPrice", course.getAsJsonObject("price2").get("amount"));
        } else if ("classroom".equals(type)) {
            JsonObject classroom = mServer.find("classrooms", id);
            info.add("title", classroom.get("title"));
            info.add("totalPrice", classroom.getAsJsonObject("price2").get("amount"));
        } else if ("vip".equals(type)) {
            JsonObject level = mServer.find("vipLevels", id);
            info.add("title", level.get("name"));
            info.addProperty("totalPrice", level.get("monthPrice").getAsFloat() * num);
        } else {
            throw new SchoolServer.HttpError(400, 400, "unknown target type: " + type);
        }
        return info;
    }

    /** num months; sent only with its unit, which must then be month. */
    private static int num(SchoolServer.Request request) {
        String num = request.arg("num");
        if (num == null || "0".equals(num)) {
            return 1;
        }
        if (request.arg("unit") != null && !"month".equals(request.arg("unit"))) {
            throw new SchoolServer.HttpError(400, 400, "unknown unit: " + request.arg("unit"));
        }
        return Integer.parseInt(num);
    }

    private JsonObject order(SchoolServer.Request request) {
        int userId = mServer.requireUser(request).get("id").getAsInt();
        for (JsonObject order : mServer.all("orders", o -> o.get("sn").getAsString().equals(request.params[0])
                && o.get("userId").getAsInt() == userId)) {
            return order;
        }
        throw new SchoolServer.HttpError(404, 404, "no such order: " + request.params[0]);
    }

    private JsonObject unpaid(SchoolServer.Request request) {
        JsonObject order = order(request);
        if (!"created".equals(order.get("status").getAsString())) {
            throw new SchoolServer.HttpError(400, 400, "订单已支付");
        }
        return order;
    }

    private JsonObject paid(JsonObject order) {
        order.addProperty("status", "paid");
        order.addProperty("paidTime", now());
        grant(order.get("userId").getAsInt(), order.get("targetType").getAsString(), order.get("targetId").getAsInt(),
                order.get("num").getAsInt());
        return order;
    }

    /** The user learns the course or classroom, or is a VIP num months longer. */
    private void grant(int userId, String type, int targetId, int num) {
        JsonObject member = new JsonObject();
        member.addProperty("userId", userId);
        if ("vip".equals(type)) {
            JsonObject vip = null;
            for (JsonObject found : mServer.all("userVips", v -> v.get("userId").getAsInt() == userId)) {
                vip = found;
            }
            Calendar deadline = Calendar.getInstance();
            try {
                if (vip != null && vip.get("levelId").getAsInt() == targetId) {
                    deadline.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(vip.get("deadline").getAsString()));
                }
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            deadline.add(Calendar.MONTH, num);
            array("userVips").remove(vip);
            member.addProperty("levelId", targetId);
            member.addProperty("deadline", new SimpleDateFormat("yyyy-MM-dd").format(deadline.getTime()));
            array("userVips").add(member);
            return;
        }
        boolean course = "course".equals(type);
        member.addProperty("id", array(course ? "members" : "classroomMembers").size() + 1);
        member.addProperty(course ? "courseId" : "classroomId", targetId);
        if (course) {
            member.addProperty("role", "student");
        } else {
            JsonArray role = new JsonArray();
            role.add("student");
            member.add("role", role);
        }
        member.addProperty("createdTime", now());
        array(course ? "members" : "classroomMembers").add(member);
    }

    private JsonObject redeemCode(String code) {
        for (JsonObject found : mServer.all("redeemCodes", c -> c.get("code").getAsString().equals(code))) {
            return found;
        }
        return null;
    }

    /** Why the code can't be redeemed, or null. */
    private static String unusable(JsonObject code) {
        return code == null ? "兑换码不存在" : code.get("usedBy").getAsInt() != 0 ? "兑换码已被使用" : null;
    }

    /** The user's coins; a user without an account has none. */
    private JsonObject account(JsonObject user) {
        for (JsonObject account : mServer.all("accounts", a -> a.get("userId").getAsInt() == user.get("id").getAsInt())) {
            return account;
        }
        JsonObject account = new JsonObject();
        account.add("userId", user.get("id"));
        account.addProperty("cash", 0);
        array("accounts").add(account);
        return account;
    }

    private JsonArray array(String key) {
        return mServer.data.getAsJsonArray(key);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
