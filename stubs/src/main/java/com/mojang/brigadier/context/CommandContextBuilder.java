// Stand-in for Brigadier's CommandContextBuilder: what parsing has gathered so far (source, arguments, nodes, command, the child context after a redirect).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final S source;
    final Map<String, Object> arguments = new LinkedHashMap<>();
    private Command<S> command;
    private CommandNode<S> lastNode;
    private final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    private CommandContextBuilder<S> child;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> c = new CommandContextBuilder<>(source);
        c.arguments.putAll(arguments);
        c.command = command;
        c.lastNode = lastNode;
        c.nodes.addAll(nodes);
        c.child = child;
        return c;
    }

    /**
     * Stores the bare value; Brigadier wraps it with the input range it was read from.
     */
    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        lastNode = node;
        nodes.add(new ParsedCommandNode<>(node));
        command = node.getCommand();
        return this;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) {
        this.child = child;
        return this;
    }

    public CommandContextBuilder<S> getChild() {
        return child;
    }

    /** The innermost child context, or this one. */
    public CommandContextBuilder<S> getLastChild() {
        CommandContextBuilder<S> result = this;
        while (result.getChild() != null) result = result.getChild();
        return result;
    }

    public CommandNode<S> getLastNode() {
        return lastNode;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContext<S> build() {
        // Keeps only source and arguments; Brigadier's context also carries the command, nodes,
        // range and built child.
        return new CommandContext<>(source, new LinkedHashMap<>(arguments));
    }
}
