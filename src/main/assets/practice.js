[
  {"lname": "Blow 4 to 6", "notes": "4,5,6"},
  {"lname": "Draw 4 to 6", "notes": "-4,-5,-6"},
  {"lname": "C major scale", "notes": "4,-4,5,-5,6,-6,-7,7"}
]
