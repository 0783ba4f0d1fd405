package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the code-running back end of a code input question (ACSApiService and CiteAssessmentService:
 * [acs/]attempts/{attempt}/activities/{item}/questions/{editor}/code/...), for Java, with what the JDK gives. POST
 * .../code/compile ({id, type, code: its lines}) compiles the code in process (javax.tools) into a temporary folder kept
 * per attempt, item and editor; POST .../code/run runs the compiled class in a child java process, and .../code/run-input
 * ({input: lines}) runs it with those lines as its input. Each answers {type, id, status, output: lines}: the compiler's
 * errors (status error) or the program's output (success; error when it fails; blocked when it still runs after 3 s,
 * waiting for input: a run-input then gives it the lines). GET .../code/answer answers the editor's correctResponse
 * ({type, id, code}) from stubdata/assessment/acs.json.
 */
public final class CodeRunRoute implements Route {
    private final JsonObject acs = Json.data("assessment/acs.json").getAsJsonObject().getAsJsonObject("assessments");
    /** The compiled source file of each attempt/item/editor. */
    private final Map<String, Path> compiled = new HashMap<>();
    /** The input lines given to the last run of each, and how many lines of output it answered. */
    private final Map<String, List<String>> given = new HashMap<>();
    private final Map<String, Integer> answered = new HashMap<>();

    @Override
    public synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> s = url == null ? List.of() : url.pathSegments();
        int i = s.indexOf("attempts");
        if (i < 0 || s.size() != i + 8 || !"activities".equals(s.get(i + 2)) || !"questions".equals(s.get(i + 4))
                || !"code".equals(s.get(i + 6))) {
            return null;
        }
        String item = s.get(i + 3);
        String editor = s.get(i + 5);
        String op = s.get(i + 7);
        String key = s.get(i + 1) + "/" + item + "/" + editor;
        JsonObject out = new JsonObject();
        out.addProperty("type", "codeCompile");
        out.addProperty("id", editor);
        try {
            if ("answer".equals(op) && "GET".equals(request.getMethod())) {
                JsonObject content = editorOf(item, editor);
                if (content == null) {
                    return Json.error(404, "no code editor " + editor + " in " + item);
                }
                out.add("code", content.get("correctResponse"));
            } else if ("compile".equals(op) && "POST".equals(request.getMethod())) {
                compile(key, lines(request, "code"), out);
            } else if (("run".equals(op) || "run-input".equals(op)) && "POST".equals(request.getMethod())) {
                run(key, "run-input".equals(op) ? lines(request, "input") : null, out);
            } else {
                return null;
            }
        } catch (IOException | InterruptedException e) {
            return Json.error(500, e.toString());
        }
        return Json.ok(out);
    }

    private void compile(String key, List<String> code, JsonObject out) throws IOException {
        String source = String.join("\n", code);
        Matcher name = Pattern.compile("public\\s+(?:final\\s+)?class\\s+(\\w+)").matcher(source);
        Path file = Files.createTempDirectory("code-run").resolve((name.find() ? name.group(1) : "Main") + ".java");
        Files.writeString(file, source);
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        boolean ok;
        try (StandardJavaFileManager files = javac.getStandardFileManager(diagnostics, null, StandardCharsets.UTF_8)) {
            ok = javac.getTask(null, files, diagnostics, List.of("-d", file.getParent().toString()), null,
                    files.getJavaFileObjects(file)).call();
        }
        JsonArray output = new JsonArray();
        for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
            output.add("Line " + d.getLineNumber() + ": " + d.getMessage(null));
        }
        if (ok) {
            compiled.put(key, file);
        }
        out.addProperty("status", ok ? "success" : "error");
        out.add("output", output);
    }

    /**
     * Runs the compiled class anew, its input left open; a run-input (input not null) runs it with the lines given so far to
     * its blocked run and these, and answers only the output after what that run answered. Blocked: still running after 3 s.
     */
    private void run(String key, List<String> input, JsonObject out) throws IOException, InterruptedException {
        Path file = compiled.get(key);
        if (file == null) {
            out.addProperty("status", "error");
            out.add("output", Json.array(new JsonPrimitive("Compile the code first.")));
            return;
        }
        List<String> lines = new ArrayList<>(input == null ? List.of() : given.getOrDefault(key, List.of()));
        lines.addAll(input == null ? List.of() : input);
        int from = input == null ? 0 : answered.getOrDefault(key, 0);
        Path log = file.resolveSibling("output.txt");
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", file.getParent().toString(), file.getFileName().toString().replace(".java", ""))
                .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        try {
            process.getOutputStream().write(lines.stream().map(line -> line + "\n").collect(Collectors.joining()).getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        } catch (IOException e) {
            // it ended without reading its input
        }
        boolean ended = process.waitFor(3, TimeUnit.SECONDS);
        if (!ended) {
            process.destroyForcibly().waitFor();
        }
        List<String> all = Files.readAllLines(log);
        given.put(key, lines);
        answered.put(key, all.size());
        JsonArray output = new JsonArray();
        all.subList(Math.min(from, all.size()), all.size()).forEach(output::add);
        out.addProperty("status", !ended ? "blocked" : process.exitValue() == 0 ? "success" : "error");
        out.add("output", output);
    }

    private static List<String> lines(RecordedRequest request, String field) {
        JsonElement lines = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject().get(field);
        List<String> out = new ArrayList<>();
        if (lines != null && lines.isJsonArray()) {
            lines.getAsJsonArray().forEach(line -> out.add(line.getAsString()));
        }
        return out;
    }

    /** The code editor (a codeInput or codeCompile content of a step's interface) of the item, by its id. */
    private JsonObject editorOf(String itemId, String editorId) {
        for (String urn : acs.keySet()) {
            for (JsonElement e : acs.getAsJsonObject(urn).getAsJsonArray("items")) {
                JsonObject body = e.getAsJsonObject().getAsJsonObject("assessmentItem").getAsJsonObject("body");
                if (!itemId.equals(e.getAsJsonObject().get("itemId").getAsString()) || !body.has("steps")) {
                    continue;
                }
                for (JsonElement step : body.getAsJsonArray("steps")) {
                    for (JsonElement list : step.getAsJsonObject().getAsJsonObject("interface").getAsJsonArray("contentList")) {
                        for (JsonElement content : list.getAsJsonObject().getAsJsonArray("inlineContents")) {
                            if (new JsonPrimitive(editorId).equals(content.getAsJsonObject().get("id"))) {
                                return content.getAsJsonObject();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
