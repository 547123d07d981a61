// Stand-in for brigadier's CommandDispatcher (small working replacement): register, parse, execute, suggestions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    public static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    public static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private final RootCommandNode<S> root;

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }
    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Brigadier returns the built node itself; this stub instead returns the root's child
        // looked up by that node's name.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().getCursor() < parse.getReader().getString().length()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getRange().isEmpty()) throw UNKNOWN_COMMAND.createWithContext(parse.getReader());
            throw UNKNOWN_ARGUMENT.createWithContext(parse.getReader());
        }
        // Brigadier walks every context in the chain, applying redirect modifiers and forks and
        // summing the results; here only the last child's command runs and its return value is
        // passed back.
        CommandContext<S> last = parse.getContext().build(parse.getReader().getString()).getLastChild();
        if (last.getCommand() == null) throw UNKNOWN_COMMAND.createWithContext(parse.getReader());
        return last.getCommand().run(last);
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, new CommandContextBuilder<>(source, root, command.getCursor()));
    }

    /** Tries every usable child; the best parse is one that read all input, then one without errors. */
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = original.getCursor();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(original);
            try {
                // Only CommandSyntaxException is caught, so a RuntimeException thrown by a child's
                // parse escapes; brigadier wraps it as a dispatcher parse error and records it
                // like other errors.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') throw EXPECTED_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                reader.skip();
                if (child.getRedirect() != null) {
                    CommandContextBuilder<S> childContext = new CommandContextBuilder<>(source, child.getRedirect(), reader.getCursor());
                    ParseResults<S> parse = parseNodes(child.getRedirect(), reader, childContext);
                    context.withChild(parse.getContext());
                    return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
                }
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<ParseResults<S>>comparingInt(p -> p.getReader().getCursor() < p.getReader().getString().length() ? 1 : 0)
                    .thenComparingInt(p -> p.getExceptions().isEmpty() ? 0 : 1));
            return potentials.get(0);
        }
        original.setCursor(cursor);
        return new ParseResults<>(contextSoFar, original, errors);
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        return getCompletionSuggestions(parse, parse.getReader().getString().length());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
        CommandContextBuilder<S> context = parse.getContext();
        while (context.getChild() != null && context.getRange().getEnd() < cursor) context = context.getChild();
        CommandNode<S> parent = context.getRootNode();
        int start = context.getRange().getStart();
        if (context.getRange().getEnd() < cursor && !context.getNodes().isEmpty()) {
            ParsedCommandNode<S> last = context.getNodes().get(context.getNodes().size() - 1);
            parent = last.getNode();
            start = last.getRange().getEnd() + 1;
        } else {
            for (ParsedCommandNode<S> n : context.getNodes()) {
                if (n.getRange().getStart() <= cursor && cursor <= n.getRange().getEnd()) { start = n.getRange().getStart(); break; }
                parent = n.getNode();
            }
        }
        String truncated = parse.getReader().getString().substring(0, cursor);
        start = Math.min(start, cursor);
        CommandContext<S> built = context.build(truncated);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                // Each child's future is joined in turn, so the returned future is already
                // complete; brigadier combines the futures without blocking.
                all.add(child.listSuggestions(built, new SuggestionsBuilder(truncated, start)).join());
            } catch (CommandSyntaxException ignored) { }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(truncated, all));
    }
}
