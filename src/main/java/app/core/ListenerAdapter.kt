package app.core

import app.channel.TaskListener
import videoout.OutputState

/** A task listener that takes the task's value or its failure. */
interface ListenerAdapter : TaskListener<Any?>, OutputState.Observer

interface Payload
