Feature: Example suite for the IDs generator plugin

  Scenario: C101 Login works
    Given a step that passes

  Scenario: Logout works, no ID
    Given a step that passes

  Scenario Outline: C20 then C<id> Search
    Given a step that passes with "<id>"

    Examples:
      | id  |
      | 301 |
      | 302 |

  Scenario: C404 Not ready yet
    Given a step that skips
