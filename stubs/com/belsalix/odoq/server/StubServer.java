package com.belsalix.odoq.server;

import com.belsalix.odoq.model.Answer;
import com.belsalix.odoq.model.Question;
import com.belsalix.odoq.model.TransferData;
import com.belsalix.odoq.util.StringUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's question server, on localhost:8765. It keeps its questions in memory,
 * seeded from stubs/questions.json, and answers each action that the app posts (the action is the
 * path, the parameters a form) with a TransferData computed from that state.
 */
public class StubServer implements HttpHandler {

    private final ObjectMapper objectMapper = new ObjectMapper();
    private final List<Question> questions;

    public StubServer(File seed) throws IOException {
        questions = new ArrayList<>(Arrays.asList(objectMapper.readValue(seed, Question[].class)));
    }

    public static void main(String[] args) throws IOException {
        new StubServer(new File("stubs/questions.json")).start(8765);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = objectMapper.writeValueAsBytes(answer(path.substring(path.lastIndexOf('/') + 1), params));

        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public synchronized TransferData answer(String action, Map<String, String> params) {
        TransferData data = reply(TransferData.CODE_SUCCESS, null);
        String user = params.get("user");
        Question question = questions.stream().filter(each -> each.id.equals(params.get("id"))).findFirst().orElse(null);
        if (question == null && action.startsWith("add")) {
            return reply(TransferData.CODE_ERROR, "No such question");
        }
        switch (action) {
            case "register":
                if (StringUtils.isEmpty(params.get("name"))) {
                    return reply(TransferData.CODE_ERROR_LOGIN, "A name is needed");
                }
                break;
            case "getQuestions":
                data.questionList = questions.stream().filter(each -> each.isUsed && !each.isDeleted)
                        .collect(Collectors.toList());
                break;
            case "addAnswer":
                Answer answer = new Answer(user, params.get("text"));
                answer.createDate = new Date(Long.parseLong(params.get("createDate")));
                question.addAnswer(answer);
                break;
            case "addLike":
                if (!question.didIlike(user)) {
                    question.addLike(user);
                }
                break;
            case "addAnswerLike":
                Answer liked = question.answers == null ? null : question.answers.stream()
                        .filter(each -> String.valueOf(each.createDate.getTime()).equals(params.get("answerDate")))
                        .findFirst().orElse(null);
                if (liked == null) {
                    return reply(TransferData.CODE_ERROR, "No such answer");
                }
                if (!liked.didIlike(user)) {
                    liked.addLike(user);
                }
                break;
            default:
                return reply(TransferData.CODE_ERROR, "Unknown action " + action);
        }
        return data;
    }

    private static TransferData reply(int status, String message) {
        TransferData data = new TransferData();
        data.status = status;
        data.message = message;
        return data;
    }

}
