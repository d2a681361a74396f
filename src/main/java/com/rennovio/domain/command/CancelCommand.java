package com.rennovio.domain.command;

/**
 * This class is used to cancel any outstanding
 * commands on the server.
 *
 */
public class CancelCommand extends Command
{}
