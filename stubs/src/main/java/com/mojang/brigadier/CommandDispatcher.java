// Stand-in for Brigadier's CommandDispatcher: registers command trees, parses input against them (following redirects into child contexts) and runs the result.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal's tree; a root literal registered twice is merged. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Returns the root's stored node, the earlier one after a merge; Brigadier returns the
        // newly built node.
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return (LiteralCommandNode<S>) root.getChild(build.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs the command of the innermost context (a redirect without a modifier keeps the source). */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().get(0);
            if (parse.getContext().getLastNode() == null)
                throw new CommandSyntaxException("Unknown command", reader.getString(), reader.getCursor());
            throw new CommandSyntaxException("Incorrect argument for command", reader.getString(), reader.getCursor());
        }
        // Runs only the innermost context's command once; Brigadier also applies redirect
        // modifiers, forks and a result consumer.
        CommandContextBuilder<S> context = parse.getContext().getLastChild();
        Command<S> command = context.getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown command", reader.getString(), reader.getCursor());
        return command.run(context.build());
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> context) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : relevant(node, original)) {
            if (!child.canUse(context.getSource())) continue;
            CommandContextBuilder<S> ctx = context.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, ctx);
                if (reader.canRead() && reader.peek() != ' ')
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            ctx.withNode(child);
            ParseResults<S> result;
            // Brigadier redirects when one character remains and returns that result at once; here
            // two must remain and the result competes with siblings.
            if (child.getRedirect() != null && reader.canRead(2)) {
                reader.skip();
                ParseResults<S> redirected = parseNodes(child.getRedirect(), reader, new CommandContextBuilder<>(ctx.getSource()));
                ctx.withChild(redirected.getContext());
                result = new ParseResults<>(ctx, redirected.getReader(), redirected.getExceptions());
            } else if (reader.canRead(2) && !child.getChildren().isEmpty()) {
                reader.skip();
                result = parseNodes(child, reader, ctx);
            } else {
                result = new ParseResults<>(ctx, reader, List.of());
            }
            // Brigadier instead sorts candidates, preferring a full read, then no errors, and
            // ignores how far each read.
            if (best == null || result.getReader().getCursor() > best.getReader().getCursor()
                    || (best.getReader().canRead() && !result.getReader().canRead()))
                best = result;
        }
        return best != null ? best : new ParseResults<>(context, original, errors);
    }

    /** A literal matching the next word hides the argument siblings, as in Brigadier. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        String s = reader.getString();
        int end = s.indexOf(' ', reader.getCursor());
        String word = s.substring(reader.getCursor(), end < 0 ? s.length() : end);
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S>) return List.of(literal);
        List<CommandNode<S>> args = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof LiteralCommandNode<S>)) args.add(c);
        return args;
    }
}
