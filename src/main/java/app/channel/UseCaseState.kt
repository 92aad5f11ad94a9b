package app.channel

class UseCaseState

class UseCaseConfig
